/*
 * Collects who is asking for roadside help and, when payment is due, their card details, inside a
 * full-screen dialog fragment shown over a host screen. onCreateView finds the views, builds the
 * driver spinner from the benefits response held by the application, reads the benefit and login
 * flags, and shows or hides the payment section. Typing, spinner choices and card scans all feed
 * toggleNextButton, which enables the confirm button only when the fields the current mode needs
 * are filled. On confirm, some builds fetch a service cost first; then
 * continueToConfirmationActivity validates, saves the choices, updates the host screen and
 * dismisses.
 */
package com.syvadex.arsconsumer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSCCardInfo;
import com.syvadex.ars.roadsideservices.models.ARSLocation;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSApplicationId;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCCardBundleRequest;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCCardBundleRequestPayload;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCCardHeader;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCCardPayload;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCCardRequestPayload;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCCardSendingSystemInfo;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCardNumber;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSClientId;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCreditCardExpirationDt;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSCreditCardRequest;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSPaymentMerchantId;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSPostalCode;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSProperties;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSSessionId;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSToken;
import com.syvadex.ars.roadsideservices.models.creditcard.request.ARSValidateAndTokenizeRqExt;
import com.syvadex.ars.roadsideservices.models.creditcard.response.ARSCCardBundleResponse;
import com.syvadex.ars.roadsideservices.models.creditcard.response.ARSCreditCardResponse;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSServiceCostRequestPayload;
import com.syvadex.ars.roadsideservices.models.response.ARSGetBenefitsResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetServiceCostResponse;
import com.syvadex.arsconsumer.missing_models.ARSPersonalInfo;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.util.PermissionsManager;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.StringSpinner;
import com.syvadex.arsconsumerui.view.TextWatcher.PhoneNumberTextFormatter;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SelectDriverActivity extends BottomSheetDialogFragment {

    private final String PHONE_NUMBER_REGEX = "^(\\+\\d{1,2}\\s)?\\(?\\d{3}\\)?[\\s.-]?\\d{3}[\\s.-]?\\d{4}$";
    private final String PHONE_NUMBER_VALIDATION_ERROR_MESSAGE = "Please enter a valid phone number";
    private final String EMAIL_VALIDATION_ERROR_MESSAGE = "Enter valid email address";
    private final String CREDITCARD_VALIDATION_ERROR_MESSAGE = "Enter valid creaditcard number";
    public boolean mIsUnitTesting = false;
    /**
     * Copied from stored preferences in initPPUAndLoginFlag, and only when a benefits response
     * exists; benefitsView reads it to decide whether payment is due.
     */
    private boolean mHasBenefits = false;
    private boolean mVZWHasBenefits = false;
    /**
     * Plain "Y"/"N" strings rather than booleans; set by initPPUAndLoginFlag and benefitsView.
     */
    private String mIsLoggedIn = "N";
    private String mIsPPU = "Y";
    /**
     * Encrypted card bundle text from the last successful bundle validation call; exposed through
     * getcCardBundle and setcCardBundle.
     */
    private String cCardBundle;
    /**
     * Two-digit month text such as "03" from monthList, or empty while the spinner is on its
     * placeholder row.
     */
    private String monthSelected;
    /**
     * Year text from yearList, or empty while the spinner is on its placeholder row; it is joined
     * after the month when the expiry is saved.
     */
    private String yearSelected;
    /**
     * One entry per operator in the benefits response, or null when no list was built; spinner
     * position p maps to index p - 1.
     */
    private ARSPersonalInfo[] spdDriversInfoArray;
    /**
     * Driver names shown in the spinner; initDriverSpinner appends the "other driver" entry to
     * this same list, so its size equals the spinner position of that entry.
     */
    private ArrayList<String> spSelectDriverArrayList;
    /**
     * Spinner position of the chosen entry: 0 means none, 1 to n are drivers, and n + 1 is the
     * "other driver" entry. It is also saved to preferences so onResume can restore it.
     */
    private int positionOfDriverSelected;
    private ConsumerApplication mConsumerApplication;
    private ARSSDKServiceRequest arssdkServiceRequest;
    private StringSpinner spSelectDriver;
    private StringSpinner spSelectMonth;
    private StringSpinner spSelectYear;
    private ArrayList<String> monthList;
    private ArrayList<String> yearList;
    private ActivityActionButton btnConfirmContact;
    private LinearLayout llEditFieldHolder;
    private LinearLayout llCalculatingServiceCost;
    private LinearLayout llPaymentDetails;
    private LinearLayout llCardView;
    private TextView tvShowReceipt, ctlFlagText;
    private EditText etFirstName;
    private EditText etLastName;
    private EditText etPhoneNumber;
    private EditText etEmail;
    private EditText expiryEditText;
    private EditText etCardNumber;
    private EditText etZipCode;
    private ImageView ic_selected_card;
    private final String NAME_VALIDATION_ERROR_MESSAGE = "Please enter name";
    private final String ZIP_CODE_VALIDATION_ERROR_MESSAGE = "Please provide valid ZIP Code";
    private ImageView imCamera;


    private final int MY_SCAN_REQUEST_CODE = 100;

    /**
     * Card details built from a successful card validation response; stays null until that call
     * succeeds or setArscCardInfo is called.
     */
    private ARSCCardInfo arscCardInfo = null;
    private ProgressBar progressBar;

    private View.OnClickListener mOnClickListener;
    private AdapterView.OnItemSelectedListener mOnSelectedDriverListener;
    private AdapterView.OnItemSelectedListener mOnMonthSelectedListener, mOnYearSelectedListener;
    private View.OnClickListener mOnCameraButtonClickListener;
    private ImageView toolbar_close;
    private PermissionsManager mPermissionsManager;
    private String mPermissionGranted;
    private String mPermissionDenied;

    /**
     * Creates the listener once and caches it in the field, so both places that wire the camera
     * icon get the same instance.
     */
    private View.OnClickListener getCameraButtonClickListener() {
        if(mOnCameraButtonClickListener == null){
            mOnCameraButtonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onScanPress(v);
                }
            };
        }
        return mOnCameraButtonClickListener;
    }
    /**
     * Shared by the confirm button: the keyboard is hidden before the confirm flow runs, so it
     * doesn't cover an error dialog or the progress view.
     */
    private View.OnClickListener getOnClickListener() {
        if (mOnClickListener == null) {
            mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    onConfirmationButtonClick();
                }
            };
        }
        return mOnClickListener;
    }

    /**
     * Each selection first switches the visible fields for that entry, then attaches text watchers
     * again through checkEditTextFields.
     */
    private AdapterView.OnItemSelectedListener getOnSelectedDriverListener() {
        if(mOnSelectedDriverListener == null){
            mOnSelectedDriverListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    handleViewsOnNameSelected(position);
                    checkEditTextFields();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };
        }
        return mOnSelectedDriverListener;
    }
    /**
     * The adapter's position 0 is a placeholder row, so position p maps to monthList index p - 1;
     * for example, position 3 gives "03".
     */
    private AdapterView.OnItemSelectedListener getOnMonthSelectedListener() {
        if(mOnMonthSelectedListener == null){
            mOnMonthSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only real months re-check the confirm button here; picking the placeholder
                    // only clears the stored month.
                    if (position > 0) {
                        monthSelected = monthList.get(position - 1);
                        toggleNextButton();
                    } else {
                        monthSelected = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    monthSelected = "";
                    toggleNextButton();
                }
            };
        }
        return mOnMonthSelectedListener;
    }

    /**
     * Same position mapping as the month listener: position 1 is the first year in yearList, which
     * is the current year.
     */
    private AdapterView.OnItemSelectedListener getOnYearSelectedListener() {
        if(mOnYearSelectedListener == null){
            mOnYearSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (position > 0) {
                        yearSelected = yearList.get(position - 1);
                        toggleNextButton();
                    } else {
                        yearSelected = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    yearSelected = "";
                    toggleNextButton();
                }
            };
        }
        return mOnYearSelectedListener;
    }

    /**
     * Switches between the collapsed view for a listed driver and the expanded view for the "other
     * driver" entry. With two drivers the list is [A, B, Other] of size 3, so position 1 or 2
     * keeps the name and payment fields hidden, and position 3 shows them and marks the session as
     * guest. Position 0 hides the edit block only while the spinner is visible.
     */
    private void handleViewsOnNameSelected(int position) {

        if (position > 0) {
            llEditFieldHolder.setVisibility(View.VISIBLE);
            // A position below the list size is a listed driver; its details are later read from
            // spdDriversInfoArray[position - 1].
            if (position < spSelectDriverArrayList.size()) {
                positionOfDriverSelected = position;
            }
            // Equality with the list size identifies the appended "other driver" entry, whose name
            // and card must be typed in by hand.
            if (position == spSelectDriverArrayList.size()) {
                positionOfDriverSelected = position;
                etFirstName.setVisibility(View.VISIBLE);
                etLastName.setVisibility(View.VISIBLE);
                etFirstName.requestFocus();
                llPaymentDetails.setVisibility(View.VISIBLE);
                AppPreferenceHelper.setContinueAsGuest(getContext(), true);

            } else {
                etFirstName.setVisibility(View.GONE);
                etLastName.setVisibility(View.GONE);
                llPaymentDetails.setVisibility(View.GONE);
                AppPreferenceHelper.setContinueAsGuest(getContext(), false);
            }
        } else if (spSelectDriver.getVisibility() == View.VISIBLE) { // without drivers the fields stay for the user's own entry
            positionOfDriverSelected = 0;
            llEditFieldHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the card.io scanner with expiry required and CVV, postal code and cardholder name not
     * asked for; the result comes back through onActivityResult.
     */
    public void onScanPress(View v) {
        Intent scanIntent = new Intent(getContext(), CardIOActivity.class);

        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_RESTRICT_POSTAL_CODE_TO_NUMERIC_ONLY, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);

        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_select_driver, container, false);
        mConsumerApplication = getConsumerApplication();
        arssdkServiceRequest = getARSSDKServiceRequest();
        initView(view);
        initiatePaymentView(view);
        mPermissionsManager = new PermissionsManager(getActivity(), view.findViewById(android.R.id.content));
        // The returned list is handed to initDriverSpinner, which adds the "other driver" entry to
        // that same list object.
        spSelectDriverArrayList = initDriverData();
        initDriverSpinner(spSelectDriverArrayList);
        spSelectDriver.setOnItemSelectedListener(getOnSelectedDriverListener());
        checkEditTextFields();

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        initPPUAndLoginFlag();

        benefitsView();

        return view;
    }

    /**
     * A member with benefits, and without the Verizon benefit flag, pays nothing, so the card
     * section is hidden and the request is marked as not due. Every other case marks payment as
     * due and shows the card section; the Verizon flag only changes the pay-per-use marker to "N".
     */
    private void benefitsView() {
        if (mHasBenefits && !mVZWHasBenefits) {
            mIsPPU = "N";
            llPaymentDetails.setVisibility(View.GONE);
            // These checks are true when the resource app id is a substring of the fixed package
            // name, which is how this class tells builds apart.
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))
                    || "com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))) {
                getARSSDKServiceRequest().setIsPaymentDue(false);
                getConsumerApplication().getARSSDKServiceRequest().getBenefitsInfoModel().getVehicles();
            }
        } else {
            getARSSDKServiceRequest().setIsPaymentDue(true);
            mIsPPU = "Y";
            if (mVZWHasBenefits) {
                mIsPPU = "N";
            }
            llPaymentDetails.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets both permission messages to their defaults before asking, so
     * onRequestPermissionsResult reports with the standard texts.
     */
    private  void initPermissions() {
        setPermissionDenied(null);
        setPermissionGranted(null);
        mPermissionsManager.requestPhonePermission("We require your phone information.", "Okay");
    }

    /**
     * Builds one ARSPersonalInfo per operator from the benefits response, except in Verizon or
     * AARP builds. When no response exists, or in those builds, the array stays null and an empty
     * name list comes back, which later hides the spinner.
     */
    private ArrayList<String> initDriverData() {
        ARSGetBenefitsResponse arsBenefitsResponse;

        arsBenefitsResponse = getConsumerApplication().getARSSDKServiceRequest().getBenefitsInfoModel();
        if (arsBenefitsResponse!= null) {
            if (!"com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))
                    && !"com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                spdDriversInfoArray = new ARSPersonalInfo[arsBenefitsResponse.getOperators().size()];

                for (int i = 0; i < arsBenefitsResponse.getOperators().size(); i++) {
                    ARSPersonalInfo spd = createDriverObject(arsBenefitsResponse.getOperators().get(i).getFirstName(), arsBenefitsResponse.getOperators().get(i).getLastName());
                    spdDriversInfoArray[i] = spd;
                }
            }
        }
        return getSpinnerDataArrayList(spdDriversInfoArray);
    }

    /**
     * Finds the contact and card views and wires the close icon, the camera icon and the confirm
     * button. The final toggleNextButton sets the button's starting look before any input arrives.
     */
    private void initView(View v) {
        spSelectDriver = (StringSpinner) v.findViewById(R.id.spSelectDriver);
        btnConfirmContact = (ActivityActionButton) v.findViewById(R.id.btnConfirmContact);
        llEditFieldHolder = (LinearLayout) v.findViewById(R.id.llEditFieldHolder);
        llCalculatingServiceCost = (LinearLayout) v.findViewById(R.id.llCalculatingServiceCost);
        etFirstName = (EditText) v.findViewById(R.id.etFirstName);
        etLastName = (EditText) v.findViewById(R.id.etLastName);
        etPhoneNumber = (EditText) v.findViewById(R.id.etPhoneNumber);
        etEmail = (EditText) v.findViewById(R.id.etEmail);
        tvShowReceipt = (TextView) v.findViewById(R.id.tvShowReceipt);
        ctlFlagText = (TextView) v.findViewById(R.id.text_view_id);
        ctlFlagText.setVisibility(View.VISIBLE);
        // The formatter shapes typed digits into the 14-character "(555) 123-4567" form that
        // validatePhoneNumberView checks for.
        etPhoneNumber.addTextChangedListener(new PhoneNumberTextFormatter());

        expiryEditText = (EditText) v.findViewById(R.id.edittext_expiry_date);
        etCardNumber = (EditText) v.findViewById(R.id.etCardNumber);
        etZipCode = (EditText) v.findViewById(R.id.etZipCode);
        imCamera = (ImageView)v.findViewById(R.id.imCamera);
        imCamera.setOnClickListener(getCameraButtonClickListener());

        checkEditTextFields();
        btnConfirmContact.setOnClickListener(getOnClickListener());

        llPaymentDetails = (LinearLayout) v.findViewById(R.id.llPaymentDetails);
        llCardView = (LinearLayout) v.findViewById(R.id.llCardView);
        ic_selected_card = (ImageView) v.findViewById(R.id.ic_selected_card);
        toolbar_close = (ImageView)v.findViewById(R.id.toolbar_close);
        toolbar_close.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard();
                        dismiss();
                    }
                }
        );
        toggleNextButton();
    }

    /**
     * A non-empty list gains the "other driver" entry. A single driver, where the list becomes [A,
     * Other], is preselected at position 1 so the user doesn't have to choose. An empty list hides
     * the spinner, leaving the fields open for the user's own entry.
     */
    private void initDriverSpinner(ArrayList<String> driverNames) {
        spSelectDriver.reset();
        if (!driverNames.isEmpty()) {
            driverNames.add(getString(R.string.other_driver_string));
            spSelectDriver.addSpinnerData(driverNames);
            if (driverNames.size() == 2) {
                spSelectDriver.setSelection(1);
            }
            if (driverNames.size() == 1) {
                spSelectDriver.setSelection(1);
            }
        } else {
            spSelectDriver.setVisibility(View.GONE);
        }
        spSelectDriver.update();
    }

    /**
     * Each name is "first last"; a null array gives an empty list.
     */
    private ArrayList<String> getSpinnerDataArrayList(ARSPersonalInfo[] spdInfoArray) {
        ArrayList<String> spSelectDriverList = new ArrayList<>();
        if (spdInfoArray != null) {
            for (int i = 0; i < spdInfoArray.length; i++) {
                spSelectDriverList.add(spdInfoArray[i].getFirstName() + " " + spdInfoArray[i].getLastName());
            }
        }
        return spSelectDriverList;
    }

    private ARSPersonalInfo createDriverObject(String firstName, String lastName) {
        ARSPersonalInfo contactData = new ARSPersonalInfo();
        contactData.setFirstName(firstName);
        contactData.setLastName(lastName);
        return contactData;
    }

    public ARSCCardInfo getArscCardInfo() {
        return arscCardInfo;
    }

    public void setArscCardInfo(ARSCCardInfo arscCardInfo) {
        this.arscCardInfo = arscCardInfo;
    }

    /**
     * Completes the choice in one of two modes, picked by whether the name fields are showing.
     * Expanded mode validates name, phone, email and the card number's checksum, stores them in
     * preferences and on the service request, then dismisses. Collapsed mode validates only phone
     * and email, copies them onto the chosen driver, sets that driver on the request, updates the
     * host screen and dismisses. Failed validation leaves the sheet open with field errors shown.
     */
    private void continueToConfirmationActivity() {
        if (etFirstName.getVisibility() == View.VISIBLE) {  //Expand Fields
            if (validateInputFieldForOtherDriver()) {
                arssdkServiceRequest.setARSDriverSelected(etFirstName.getText().toString(), etLastName.getText().toString(), getPhoneNumberEntered(), etEmail.getText().toString());
                AppPreferenceHelper.setFirstName(getContext(), etFirstName.getText().toString().trim());
                AppPreferenceHelper.setLastName(getContext(), etLastName.getText().toString().trim());
                AppPreferenceHelper.setEmail(getContext(), etEmail.getText().toString().trim());
                AppPreferenceHelper.setZIPCode(getContext(), etZipCode.getText().toString().trim());
                AppPreferenceHelper.setEXPDATE(getContext(), monthSelected + yearSelected);
                AppPreferenceHelper.setCreditCardNumber(getContext(), etCardNumber.getText().toString().trim());
                getConsumerApplication().setARSSDKServiceRequest(arssdkServiceRequest);
                dismiss();
            }
        } else {   //Collapsed Fields
            if (positionOfDriverSelected > 0) {
                if (validateInputFieldForSelectedDriver()) {
                    // Index is position minus one because spinner position 0 is the placeholder;
                    // position 1 is the first driver.
                    spdDriversInfoArray[positionOfDriverSelected - 1].setContactNumber(getPhoneNumberEntered());
                    spdDriversInfoArray[positionOfDriverSelected - 1].setConsumerId(etEmail.getText().toString());
                    AppPreferenceHelper.setEmail(getContext(), etEmail.getText().toString().trim());
                    AppPreferenceHelper.setZIPCode(getContext(), etZipCode.getText().toString().trim());
                    AppPreferenceHelper.setEXPDATE(getContext(), monthSelected + yearSelected);
                    AppPreferenceHelper.setCreditCardNumber(getContext(), etCardNumber.getText().toString().trim());
                    ARSSDKServiceRequest mSDK = getARSSDKServiceRequest();
                    AppPreferenceHelper.setHasbenefit(getContext(), true);
                    mSDK.setARSDriverSelected(spdDriversInfoArray[positionOfDriverSelected - 1]);
                    getConsumerApplication().setARSSDKServiceRequest(mSDK);
                    // Set before the host is updated, so the host sees a contact as chosen when it
                    // re-checks its request button.
                    Utils.contactSet = true;
                    // service 3 is shown by the tow screen
                    if(AppPreferenceHelper.getCurrentlySelectedService(getContext())==3){
                        ((TowServiceActivity)getActivity()).setContactText(String.valueOf(spdDriversInfoArray[positionOfDriverSelected - 1].getFirstName() + " "
                                + spdDriversInfoArray[positionOfDriverSelected - 1].getLastName()));

                        ((TowServiceActivity)getActivity()).toggleRequestButton();
                    }
                    else {
                        ((MainActivity)getActivity()).setContactText(String.valueOf(spdDriversInfoArray[positionOfDriverSelected - 1].getFirstName() + " "
                                + spdDriversInfoArray[positionOfDriverSelected - 1].getLastName()));
                        ((MainActivity) getActivity()).toggleRequestButton();
                    }
                    // Dismissed only after the host label and button are updated, while
                    // getActivity still returns the host.
                    dismiss();
                }
            }
        }
        hideKeyboard();
    }

    /**
     * Uses the fragment's root view for the window token; before the view exists, or after it is
     * destroyed, nothing happens.
     */
    public void hideKeyboard() {
        View view = this.getView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Saves the email as consumer id and the phone digits, then shows the typed name on the host
     * screen. In AMC and GHR builds it first requests the service cost and continues only when
     * that call succeeds; other builds continue at once. The host is cast to TowServiceActivity
     * when the selected service is 3, and to MainActivity otherwise.
     */
    private void onConfirmationButtonClick() {
        SharedPreferences.Editor editor = getConsumerApplication().getApplicationContext().getSharedPreferences("appPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("consumerid", etEmail.getText().toString());
        editor.apply();
        // Strips parentheses, spaces and hyphens, so "(555) 123-4567" is stored as "5551234567".
        AppPreferenceHelper.setMobileNumber(getContext(),etPhoneNumber.getText().toString().replaceAll("[() -]",""));
        // Stored so onResume can reselect the same driver the next time the sheet opens.
        AppPreferenceHelper.setspinnerPosition(getContext(), positionOfDriverSelected);


        Utils.contactSet = true;
        if(AppPreferenceHelper.getCurrentlySelectedService(getContext())==3){
            ((TowServiceActivity)getActivity()).setContactText(String.valueOf(etFirstName.getText().toString() + " "
                     + etLastName.getText().toString()));

            ((TowServiceActivity)getActivity()).toggleRequestButton();
        }
        else {
            ((MainActivity)getActivity()).setContactText(String.valueOf(etFirstName.getText().toString() + " "
                    + etLastName.getText().toString()));
            ((MainActivity) getActivity()).toggleRequestButton();
        }

        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))
                || "com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))) {
            ARSServiceCostRequest serviceCostRequest = new ARSServiceCostRequest();

            serviceCostRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(getContext()));
            serviceCostRequest.setAppId("YOUR_APP_ID");
            serviceCostRequest.setEquipmentClassId("Light");

            ARSServiceCostRequestPayload arsServiceCostRequestPayload = new ARSServiceCostRequestPayload();

            // The disablement location is used for the current location, the destination and the
            // destination address alike.
            ARSLocation location = new ARSLocation();
            location.setLongitude(AppPreferenceHelper.getDisablementLocation(getContext()).longitude);
            location.setLatitude(AppPreferenceHelper.getDisablementLocation(getContext()).latitude);
            arsServiceCostRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(getContext()));
            arsServiceCostRequestPayload.setActionId("action_id");
            arsServiceCostRequestPayload.setARSCurrentLocation(location);
            arsServiceCostRequestPayload.setARSDestinationLocation(location);
            arsServiceCostRequestPayload.setConsumerId(AppPreferenceHelper.getConsumerId(getContext()));


            // Member pricing is asked for only in an AMC build with a logged-in user who picked a
            // listed driver; the typed-in "other driver" path is always sent as non-member.
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))
                    && AppPreferenceHelper.getIsLoggedIn(getContext())
                    && etFirstName.getVisibility() != View.VISIBLE) {
               arsServiceCostRequestPayload.setMemberFlag("Y");
            } else {
                arsServiceCostRequestPayload.setMemberFlag("N");
            }


            arsServiceCostRequestPayload.setLoginId("loginid");

            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))){
            arsServiceCostRequestPayload.setPartnerCode(getString(R.string.partner_code_AMC));
          }
            else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr))){
            arsServiceCostRequestPayload.setPartnerCode(getString(R.string.partner_code_GHR));
        } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))){
            arsServiceCostRequestPayload.setPartnerCode(getString(R.string.partner_code_AARP));
        }else {
            //It should not be here.
            arsServiceCostRequestPayload.setPartnerCode("");
        }

            arsServiceCostRequestPayload.setDistance("");
            arsServiceCostRequestPayload.setDispatchDate("");
            arsServiceCostRequestPayload.setDestinationAddress(location);
            arsServiceCostRequestPayload.setCouponCode("");

            serviceCostRequest.setServiceCostRequestPayload(arsServiceCostRequestPayload);

        // Shown until the cost call returns; onError hides it and opens the customer care dialog
        // rather than continuing.
        llCalculatingServiceCost.setVisibility(View.VISIBLE);

        getARSSDKServiceRequest().getServiceCost(serviceCostRequest, new SDKListener<ARSGetServiceCostResponse>() {
            @Override
            public void onError(ARSSDKError error) {

                llCalculatingServiceCost.setVisibility(View.GONE);
                Utils.callCustomerCareDialog(getContext());
            }

            @Override
            public void onSuccess(ARSGetServiceCostResponse data) {
                // The sheet may have been closed while the cost was on its way.
                if (!isAdded()) {
                    return;
                }
                // The cost is stored on the shared request before continuing, so later screens can
                // read it from there.
                getARSSDKServiceRequest().setServiceCost(data);

                llCalculatingServiceCost.setVisibility(View.GONE);

                continueToConfirmationActivity();

            }
        });
        } else {
           continueToConfirmationActivity();
        }
    }
    /**
     * Builds a tokenizer bundle request from the card number, expiry text, ZIP, merchant code,
     * session id and access token, but only after name, ZIP and expiry checks pass and the
     * application allows network requests. A successful response only stores the encrypted bundle
     * in cCardBundle.
     */
    private void makeValidateCreditCardBundleServiceCall() {

        if (!validateInputFields() || !getConsumerApplication().shouldMakeNetworkRequest())
            return;
        String cardNumber = etCardNumber.getText().toString().trim();
        progressBar.setVisibility(View.VISIBLE);
        ARSCCardBundleRequest request = new ARSCCardBundleRequest();

        request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(getContext()));

        ARSCCardBundleRequestPayload requestPayload = new ARSCCardBundleRequestPayload();
        requestPayload.setType("");
        requestPayload.setAdditionalItems(false);
        requestPayload.setAdditionalItemsSpecified(true);
        requestPayload.setAdditionalProperties(false);
        requestPayload.setAdditionalPropertiesSpecified(false);

        ARSProperties arsProperties = new ARSProperties();

        ARSApplicationId applicationId = new ARSApplicationId();
        // Verizon and AARP builds get their own tokenizer application id; the environment block
        // below may replace it.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {
            applicationId.setType("YOUR_TOKENIZER_APPLICATION_ID_1");
        }
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
            applicationId.setType("YOUR_TOKENIZER_APPLICATION_ID_2");
        }
        arsProperties.setApplicationId(applicationId);

        ARSCardNumber number = new ARSCardNumber();
        number.setType(cardNumber);
        arsProperties.setCardNumber(number);

        ARSClientId clientId = new ARSClientId();
        // "release" is the build type; only debug builds outside production use the QA ids
        if ("release".contains("debug") && !AppPreferenceHelper.getBuildEnvironment(getContext()).contains("PD")) {
            if ("release".contains("debug") || AppPreferenceHelper.getBuildEnvironment(getContext()).equalsIgnoreCase("QA")) {
                clientId.setType(getString(R.string.client_id_qa));
                if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)))
                {
                    applicationId.setType(getString(R.string.verizon_epcs_tokenizer_application_id_qa));
                }
                if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                    applicationId.setType(getString(R.string.aarp_epcs_tokenizer_application_id_qa));
                }
            }
        } else {
            clientId.setType(getString(R.string.rescue_client_id_prod));
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)))
            {
                applicationId.setType(getString(R.string.verizon_epcs_tokenizer_application_id_prod));
            }
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp)))
            {
                applicationId.setType(getString(R.string.aarp_epcs_tokenizer_application_id_prod));
            }
        }
        // Set again because the environment block may have changed the id after the first
        // assignment.
        arsProperties.setApplicationId(applicationId);
        arsProperties.setClientId(clientId);

        ARSCreditCardExpirationDt creditCardExpirationDt = new ARSCreditCardExpirationDt();
        // Sent as the raw trimmed text of the expiry field, whatever format it holds.
        creditCardExpirationDt.setType(expiryEditText.getText().toString().trim());
        arsProperties.setCreditCardExpirationDt(creditCardExpirationDt);

        ARSPostalCode arsPostalCode = new ARSPostalCode();
        arsPostalCode.setRef(etZipCode.getText().toString().trim());
        arsProperties.setPostalCode(arsPostalCode);

        ARSPaymentMerchantId arsPaymentMerchantId = new ARSPaymentMerchantId();
        arsPaymentMerchantId.setType(AppPreferenceHelper.getMerchantCodes(getContext()));
        arsProperties.setPaymentMerchantId(arsPaymentMerchantId);

        ARSSessionId arsSessionId = new ARSSessionId();
        arsSessionId.setType(AppPreferenceHelper.getRescueSessionId(getContext()));
        arsProperties.setSessionId(arsSessionId);

        ARSToken arsToken = new ARSToken();
        arsToken.setType(AppPreferenceHelper.getRescueAccessToken(getContext()));
        arsProperties.setToken(arsToken);

        ARSValidateAndTokenizeRqExt arsValidateAndTokenizeRqExt = new ARSValidateAndTokenizeRqExt();
        arsValidateAndTokenizeRqExt.setRef("");
        arsProperties.setValidateAndTokenizeRqExt(arsValidateAndTokenizeRqExt);

        requestPayload.setProperties(arsProperties);

        request.setcCardBundleRequestPayload(requestPayload);

        getARSSDKServiceRequest().validateCCardBundle(request,AppPreferenceHelper.getSPDTokenizerService(getContext()), new SDKListener<ARSCCardBundleResponse>() {
            @Override
            public void onError(ARSSDKError error) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ARSCCardBundleResponse data) {
                cCardBundle = data.getProperties().getEncryptedData().getType();
                // The progress bar is hidden here only when the bundle comes back null or empty;
                // it is also hidden on error.
                if (cCardBundle == null || cCardBundle.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends the card, expiry, ZIP, merchant code and order number with a sending-system header
     * built from stored preferences, under the same pre-checks as the bundle call. On success it
     * builds ARSCCardInfo from the masked number, brand, token reference and the typed ZIP and
     * expiry, saves it, stores the response on the request and dismisses. On error it logs and
     * hides the progress bar, leaving the sheet open.
     */
    private void makeValidateCreditCardServiceCall() {

        if (!validateInputFields() || !getConsumerApplication().shouldMakeNetworkRequest())
            return;
        String cardNumber = etCardNumber.getText().toString().trim();
        progressBar.setVisibility(View.VISIBLE);

        ARSCreditCardRequest request = new ARSCreditCardRequest();

        ARSCCardRequestPayload payload = new ARSCCardRequestPayload();
        ARSCCardHeader header = new ARSCCardHeader();
        header.setCustLangPref(AppPreferenceHelper.getCustLangPref(getContext()));
        header.setSendingSystemCd(AppPreferenceHelper.getSendingSystemCd(getContext()));
        ARSCCardSendingSystemInfo systemInfo = new ARSCCardSendingSystemInfo();
        systemInfo.setCmsApplicationCd(AppPreferenceHelper.getCmsApplicationCd(getContext()));
        systemInfo.setSystemId(AppPreferenceHelper.getSystemId(getContext()));
        systemInfo.setSystemName(AppPreferenceHelper.getSystemName(getContext()));
        systemInfo.setSystemVersion(AppPreferenceHelper.getSystemVersion(getContext()));
        header.setSendingSystemInfo(systemInfo);
        payload.setHeader(header);

        ARSCCardPayload cardPayload = new ARSCCardPayload();
        cardPayload.setCardNumber(cardNumber);
        cardPayload.setExpiryDate(expiryEditText.getText().toString().trim());
        cardPayload.setMerchantCode(AppPreferenceHelper.getMerchantCodes(getContext()));
        cardPayload.setOrderNumber(AppPreferenceHelper.getOrderNumber(getContext()));
        cardPayload.setPostalCode(etZipCode.getText().toString().trim());
        payload.setPayload(cardPayload);

        request.setCardRequestPayload(payload);

        getARSSDKServiceRequest().validateCCard(request,AppPreferenceHelper.getSPDTokenizerService(getContext()),
                AppPreferenceHelper.getCCL7GenToken(getContext()),
                AppPreferenceHelper.getCCL7PassCode(getContext()),
        new SDKListener<ARSCreditCardResponse>() {
            @Override
            public void onError(ARSSDKError error) {
                Log.d("11CreditCardCall: ", " " + error.getErrorMessage());
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ARSCreditCardResponse data) {

                arscCardInfo = new ARSCCardInfo();
                arscCardInfo.setBillingZipCode(etZipCode.getText().toString().trim());
                arscCardInfo.setCardBrand(data.getPayload().getCardBrand());
                arscCardInfo.setExpirationDate(expiryEditText.getText().toString().trim());
                arscCardInfo.setMaskedCardNumber(data.getPayload().getMaskedCardNumber());
                arscCardInfo.setPaymentMerchantId(AppPreferenceHelper.getMerchantCodes(getActivity()));
                arscCardInfo.setPurchaseCardLevel3Indicator(data.getPayload().getPurchaseCardLevel3Indicator());
                arscCardInfo.setTokenRefGuid(data.getPayload().getTokenRefGuid());
                progressBar.setVisibility(View.GONE);
                getARSSDKServiceRequest().setARSCreditCardInfo(data);

                // Persisted so the card details stay available after this sheet is dismissed.
                AppPreferenceHelper.setCCardInfo(getContext(), arscCardInfo);
                Utils.contactSet = true;
                dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            AppPreferenceHelper.setHasbenefit(getContext(), false);
        }
        String resultText = "";
        String resultExpMonth = "";
        String resultExpYear = "";
        if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            resultText = scanResult.cardNumber;

            // Zero-pads one-digit months so a scanned 3 becomes "03" and matches an entry in
            // monthList.
            if (scanResult.expiryMonth <= 9) {
                resultExpMonth = "0" + Integer.toString(scanResult.expiryMonth);
            } else {
                resultExpMonth = Integer.toString(scanResult.expiryMonth);
            }
            resultExpYear = Integer.toString(scanResult.expiryYear);
        }
        etCardNumber.setText(resultText);
        if (!resultText.equalsIgnoreCase("")) {
            // getSpinnerPosition adds one for the placeholder row; for example, "03" at list index
            // 2 selects spinner position 3.
            spSelectMonth.setSelection(getSpinnerPosition(resultExpMonth, monthList));
            spSelectYear.setSelection(getSpinnerPosition(resultExpYear, yearList));
        } else {
            spSelectMonth.setSelection(0);
            spSelectYear.setSelection(0);
        }
    }

    /**
     * Digit sum of a doubled digit, which lies between 0 and 18; for example, 14 gives 4 + 1 = 5,
     * and 8 gives 8 + 0 = 8.
     */
    private static int sumDigits(int n) {
        return n % 10 + n / 10;
    }

    // Luhn checksum of the card number
    public static boolean validate(String number) {
        // Walks from the rightmost digit: digits at even offsets from the right count as they are,
        // and digits at odd offsets are doubled and reduced by sumDigits. For "4242", the offsets
        // from the right add 2 + 8 + 2 + 8 = 20, which is divisible by 10, so the number passes.
        int len = number.length();
        int sum = 0;

        for (int i = 0; i < number.length(); i++) {
            if (i % 2 == 0)
                sum += number.charAt(len - i - 1) - '0';
            else
                sum += sumDigits(2 * (number.charAt(len - i - 1) - '0'));
        }
        return sum % 10 == 0;
    }

    /**
     * Both checks always run, with no short-circuit, so phone and email errors can show together.
     */
    private boolean validateInputFieldForSelectedDriver() {
        boolean isValid = validatePhoneNumberView(etPhoneNumber, PHONE_NUMBER_VALIDATION_ERROR_MESSAGE);

        if (!validateEmailWithRegex(etEmail, EMAIL_VALIDATION_ERROR_MESSAGE)) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Each check runs on its own, so every failing field gets its error at once; the card number
     * must also pass the Luhn test in validate.
     */
    private boolean validateInputFieldForOtherDriver() {
        boolean isValid = true;

        if (!validateView()) {
            isValid = false;
        }
        if (!validatePhoneNumberView(etPhoneNumber, PHONE_NUMBER_VALIDATION_ERROR_MESSAGE)) {
            isValid = false;
        }
        if (!validateEmailWithRegex(etEmail, EMAIL_VALIDATION_ERROR_MESSAGE)) {
            isValid = false;
        }
        if(!validate(etCardNumber.getText().toString())) {
            etCardNumber.setError(CREDITCARD_VALIDATION_ERROR_MESSAGE);
            isValid = false;
        }

        return isValid;
    }

    /**
     * Name and ZIP must be non-empty; only when they are does a missing month or year show a
     * blocking dialog. Because of the || at the first check, a blank first name stops the ZIP
     * check, so its error isn't shown.
     */
    private boolean validateInputFields() {
        boolean isValid = true;

        if (!validateView(etFirstName, NAME_VALIDATION_ERROR_MESSAGE) || !validateView(etZipCode, ZIP_CODE_VALIDATION_ERROR_MESSAGE)) {
            isValid = false;
        } else if ((monthSelected == null) || (yearSelected == null) || (monthSelected.equalsIgnoreCase("")) || (yearSelected.equalsIgnoreCase(""))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(R.string.creditCardExp)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            isValid = false;
        }

        return isValid;
    }

    /**
     * Checked in order: the text must be non-blank, exactly 14 characters long (the formatted
     * "(555) 123-4567" form), then match the mobile number pattern resource. The first failure
     * sets the error.
     */
    private boolean validatePhoneNumberView(EditText editText, String errorMessage) {
        boolean isValid;
        if (editText.getText().toString() == null || "".equals(editText.getText().toString().trim())) {
            editText.setError(errorMessage);
            isValid = false;
        } else if ((editText.getText().toString().length() != 14)) {
            editText.setError(errorMessage);
            isValid = false;
        } else if (!editText.getText().toString().matches(getString(R.string.mobilenumber_regex))) {
            editText.setError(errorMessage);
            isValid = false;
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * The || short-circuit means the last name is checked, and shows its error, only once the
     * first name passes its pattern.
     */
    private boolean validateView() {
        boolean isValid = true;

        if (!validateFieldWithRegex(etFirstName, getString(R.string.first_name_error_message), getString(R.string.first_name_regex))
                || !validateFieldWithRegex(etLastName, getString(R.string.last_name_error_message), getString(R.string.last_name_regex))) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Passes any text that isn't blank after trimming.
     */
    private boolean validateView(EditText editText, String errorMessage) {
        boolean isValid;

        if (editText.getText().toString() == null || "".equals(editText.getText().toString().trim())) {
            editText.setError(errorMessage);
            isValid = false;
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Trims before matching, so spaces around an address don't make it fail.
     */
    public boolean validateEmailWithRegex(EditText editText, String errorMessage) {
        boolean isValid = false;

        if (!editText.getText().toString().trim().matches(getString(R.string.email_regex))) {
            editText.setError(errorMessage);

        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Sets the field's error only on failure and never clears an earlier one.
     */
    public boolean validateFieldWithRegex(@NonNull EditText editText, String errorMessage, String regex) {
        boolean isValid = false;

        if (editText.getText().toString().trim().matches(regex)) {
            isValid = true;
        } else {
            editText.setError(errorMessage);
        }

        return isValid;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))
                || "com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))
                || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp)))
                && AppPreferenceHelper.isValidUser(getContext())) {

            etFirstName.setFocusable(false);
            etFirstName.setFocusableInTouchMode(false);
            etFirstName.setClickable(false);
            etLastName.setFocusable(false);
            etLastName.setFocusableInTouchMode(false);
            etLastName.setClickable(false);

        }
        if (!AppPreferenceHelper.getMobileNumber(getContext()).isEmpty() || !AppPreferenceHelper.getEmail(getContext()).isEmpty() || !AppPreferenceHelper.getLastName(getContext()).isEmpty() || !AppPreferenceHelper.getFirstName(getContext()).isEmpty()) {
            etPhoneNumber.setText(Utils.getFormatPhoneNumber(AppPreferenceHelper.getMobileNumber(getContext())));
            etFirstName.setText(AppPreferenceHelper.getFirstName(getContext()));
            etLastName.setText(AppPreferenceHelper.getLastName(getContext()));
            etEmail.setText(AppPreferenceHelper.getEmail(getContext()));
        }
        // A saved position beyond the current list would belong to a different driver list, since
        // the value comes from an earlier session.
        spSelectDriver.setSelection(AppPreferenceHelper.getSpinnerPosition(getContext()));


        if (etEmail.getText().toString().trim().matches(getString(R.string.email_regex))) {
            etPhoneNumber.requestFocus();
            // Posted so the cursor move runs after the text set above has been laid out; it puts
            // the cursor at the end of the number.
            etPhoneNumber.post(new Runnable() {
                @Override
                public void run() {
                    etPhoneNumber.setSelection(etPhoneNumber.length());
                }
            });
        }
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Filters typed expiry text one character at a time: pastes and edits away from the end are
     * refused, and a "/" is added after the month digits. Returning an empty sequence drops an
     * insertion, but for a deletion it is exactly what was asked, so deletions go through.
     */
    public class CreditCardExpiryInputFilter implements InputFilter {
        private final String currentYearLastTwoDigits;

        {
            // Holds the full four-digit year from the "yyyy" pattern, formatted once when the
            // filter is created.
            currentYearLastTwoDigits = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Seven characters is the full "MM/YYYY" length; once reached, further insertions are
            // dropped.
            boolean isCharDeleted = (dest != null & dest.toString().length() == 7);

            if (isCharDeleted) {
                source = "";
                return source;
            }

            // More than one character at a time, as in a paste, is refused.
            if (source.length() > 1) {
                source = "";
                return source;
            }

            // Only edits at the end of the text are accepted, which keeps the position checks
            // below meaningful.
            if (dest.length() > 0 && dstart != dest.length()) {
                source = "";
                return source;
            }

            if (source.length() == 0)
                return source;

            char c = source.charAt(0);

            // The first month digit may only be 0 or 1.
            if (dstart == 0) {
                if (c > '1') {
                    source = "";
                    return source;
                }
            }

            // Refuses "00", and any month starting with 1 whose second digit is above 2, so "13"
            // is refused.
            if (dstart == 1) {
                char c0 = dest.charAt(0);
                if (c0 == '0' && c == '0') {
                    source = "";
                    return source;
                }
                if (c0 == '1' && c > '2') {
                    source = "";
                    return source;
                }
            }

            // The third character is compared with the first digit of the stored year; when
            // accepted it gets a "/" in front, so "12" plus "2" becomes "12/2".
            if (dstart == 2){

                char compareString = currentYearLastTwoDigits.charAt(0);
                if(c < compareString){
                    source = "";
                    return source;
                }
                else{
                    source = "/" + source.toString();
                    return source;
                }
            }

            if (dstart == 3){

                // Joins the last character already in the field with the new one into a
                // two-character string and refuses it when it sorts before the stored year text.
                CharSequence year = dest.charAt(dest.length()-1) + source.toString();

                boolean notValid = year.toString().compareTo(currentYearLastTwoDigits) < 0 ;
                if(notValid){
                    source = "";
                    return source;
                }
            }
            return source;
        }
    }

    /**
     * Throws if the fragment isn't attached, since getActivity is then null.
     */
    public ConsumerApplication getConsumerApplication() {
        return (ConsumerApplication) getActivity().getApplication();
    }

    public ARSSDKServiceRequest getARSSDKServiceRequest() {
        return getConsumerApplication().getARSSDKServiceRequest();
    }

    public void setPermissionGranted(String permissionGranted) {
        if(permissionGranted == null){
            mPermissionGranted = "Permission Granted";
        } else{
            mPermissionGranted = permissionGranted;
        }
    }

    public void setPermissionDenied(String permissionDenied) {
        if(permissionDenied == null){
            mPermissionDenied = "Permission Denied";
        } else{
            mPermissionDenied = permissionDenied;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The manager shows the granted or denied message; the result of the call is not used
        // here.
        if(mPermissionsManager.handleOnRequestPermissionsResult(requestCode,permissions,grantResults,mPermissionGranted,mPermissionDenied)){
        }

    }

    /**
     * Prefers a contact number already saved on the selected driver; otherwise, when the
     * application allows permission prompts, it reads the SIM line number if phone state access is
     * granted, or asks for it.
     */
    private void setDevicePhoneNumber() {
        if (getARSSDKServiceRequest().getARSDriverSelected(getContext())!= null && getARSSDKServiceRequest().getARSDriverSelected(getContext()).getContactNumber() != null) {
            etPhoneNumber.setText(formatSavedPhoneNumber(getARSSDKServiceRequest().getARSDriverSelected(getContext()).getContactNumber()));
        } else {
            if(mConsumerApplication.shouldRequestPermission()) {
                if (mPermissionsManager.hasSelfPermission(Manifest.permission.READ_PHONE_STATE) ) {
                    TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    String devicePhoneNumber = telephonyManager.getLine1Number();
                    String phoneNumber = formatDevicePhoneNumber(devicePhoneNumber);
                    etPhoneNumber.setText(phoneNumber);
                } else{
                    initPermissions();
                }
            }
        }
    }

    /**
     * Splits into 3, 3 and the rest, so "5551234567" becomes "(555) 123-4567"; input shorter than
     * six characters throws.
     */
    private String formatSavedPhoneNumber(String savedPhoneNumber){
        String first = savedPhoneNumber.substring(0,3);
        String second = savedPhoneNumber.substring(3, 6);
        String third = savedPhoneNumber.substring(6);
        return  "(" + first + ") " + second + "-" + third;
    }
    /**
     * A 12-character number such as "+15551234567" is reversed, cut to its last 11 characters and
     * reversed back to "15551234567". The leading digit is then skipped to give "(555) 123-4567".
     * Other inputs of 10 or more characters go through formatSavedPhoneNumber; shorter or null
     * inputs give an empty string.
     */
    private String formatDevicePhoneNumber(String devicePhoneNumber) {
        String phoneNumber = "";
        if (devicePhoneNumber == null) {
            return phoneNumber;
        }
        StringBuilder str = new StringBuilder(devicePhoneNumber);
        str.reverse();
        String reverseString = str.toString();
        if(reverseString.length() == 12) {// 12 digits with +/-
            reverseString = reverseString.substring(0, 11);
            str = new StringBuilder(reverseString);
            str.reverse();
            String formatPhoneNumber = str.toString();
            phoneNumber = "(" + formatPhoneNumber.substring(1, 4) + ") " + formatPhoneNumber.substring(4, 7) + "-" + formatPhoneNumber.substring(7, 11);
        } else if(devicePhoneNumber.length() >= 10) {
            phoneNumber = formatSavedPhoneNumber(devicePhoneNumber);
        }


        return phoneNumber;
    }


    /**
     * Reads the benefit flags from preferences only when a benefits response exists, so without
     * one they keep their false defaults. The guest check at the end decides both login and
     * pay-per-use values the method leaves.
     */
    public void initPPUAndLoginFlag() {
        if(this.getConsumerApplication().getARSSDKServiceRequest().getBenefitsInfoModel()!= null) {
            mHasBenefits = AppPreferenceHelper.getHasBenefit(getContext());
            mVZWHasBenefits = AppPreferenceHelper.getVZWHasBenefit(getContext());
        }
        if (!AppPreferenceHelper.isValidUser(getContext())) {
            mIsLoggedIn = "N";
            mIsPPU = "Y";
        }
        if((AppPreferenceHelper.getContinueAsGuest(getActivity()) == true) && "com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))) {
            mIsLoggedIn = "N";
            mIsPPU = "Y";
        } else {
            mIsLoggedIn = "Y";
            mIsPPU = "N";
        }
    }

    public StringSpinner getSpSelectDriver() {
        return spSelectDriver;
    }


    public String getcCardBundle() {
        return cCardBundle;
    }

    public void setcCardBundle(String cCardBundle) {
        this.cCardBundle = cCardBundle;
    }

    private String getPhoneNumberEntered() {
        // Keeps only what isn't a hyphen, parenthesis or space, so "(555) 123-4567" becomes
        // "5551234567".
        return etPhoneNumber.getText().toString().replaceAll("[-() ]", "");
    }


    /**
     * Makes the card section visible first; benefitsView may hide it again later in onCreateView.
     */
    private void initiatePaymentView(View view) {

        llPaymentDetails.setVisibility(View.VISIBLE);
        etCardNumber = (EditText) view.findViewById(R.id.etCardNumber);
        spSelectMonth = (StringSpinner)view.findViewById(R.id.spMonth);
        spSelectYear = (StringSpinner)view.findViewById(R.id.spYear);
        etZipCode = (EditText)view.findViewById(R.id.etZipCode);
        imCamera = (ImageView)view.findViewById(R.id.imCamera);
        imCamera.setOnClickListener(getCameraButtonClickListener());

        setUpMonthAndYearSpinnerWithData();
    }

    /**
     * Fills both lists before handing them to the spinners and attaching listeners, since the
     * listeners index into those lists.
     */
    private void setUpMonthAndYearSpinnerWithData() {
        setMonthData();
        setYearData();

        spSelectMonth.addSpinnerData(monthList);
        spSelectYear.addSpinnerData(yearList);

        spSelectMonth.setOnItemSelectedListener(getOnMonthSelectedListener());
        spSelectYear.setOnItemSelectedListener(getOnYearSelectedListener());
    }

    /**
     * Returns the list index plus one to skip the placeholder row. A value not found gives
     * position 1, the first real entry.
     */
    private int getSpinnerPosition(String value, ArrayList<String> list) {
        int spinnerPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            if (value.equalsIgnoreCase(list.get(i))) {
                spinnerPosition = i;
                break;
            }
        }
        return spinnerPosition + 1;
    }

    /**
     * Produces "01" to "12", zero-padded so scanned months and saved expiry text line up with
     * these entries.
     */
    private void setMonthData() {
        monthList = new ArrayList<>();
        for (int item = 1; item <= 12; item++) {
            if (item < 10) {
                monthList.add("0" + Integer.toString(item));
            } else {
                monthList.add(Integer.toString(item));
            }

        }
    }

    /**
     * Twenty-one entries, from the current year to twenty years ahead, written as full four-digit
     * years.
     */
    private void setYearData() {
        int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 20;
        yearList = new ArrayList<>();

        for (int item = Calendar.getInstance().get(Calendar.YEAR); item <= maxYear; item++) {
            yearList.add(Integer.toString(item));
        }
    }


    /**
     * The expanded mode needs name, phone, email, card number, ZIP and both expiry parts. A valid
     * user in expanded mode may proceed without card details. A listed driver needs only email and
     * phone. Any other state greys out the button.
     */
    public void toggleNextButton() {
        // Name field visibility tells apart the typed-in entry and the collapsed listed-driver
        // view set by handleViewsOnNameSelected.
        if (etFirstName.getVisibility() == View.VISIBLE) { //user manual input
            if ((etEmail.getText().toString().trim().length() > 0)
                    && (etPhoneNumber.getText().toString().trim().length() > 0)
                    && (etFirstName.getText().toString().trim().length() > 0)
                    && (etLastName.getText().toString().trim().length() > 0)
                    && (etCardNumber.getText().toString().trim().length() > 0)
                    && (etZipCode.getText().toString().trim().length() > 0)
                    && (monthSelected != null) && (yearSelected != null)
                    && (!monthSelected.equalsIgnoreCase("")) && (!yearSelected.equalsIgnoreCase(""))) {
                btnConfirmContact.setBackgroundResource(R.drawable.card_view_border_loginbtn);
                btnConfirmContact.setTextColor(getResources().getColor(R.color.primary));
                btnConfirmContact.setClickable(true);
                btnConfirmContact.setEnabled(true);
            } else if (AppPreferenceHelper.isValidUser(getContext())
                    && etEmail.getText().toString().trim().length() > 0
                    && (etPhoneNumber.getText().toString().trim().length() > 0)
                    && (etFirstName.getText().toString().trim().length() > 0)
                    && (etLastName.getText().toString().trim().length() > 0)) {
                btnConfirmContact.setBackgroundResource(R.drawable.card_view_border_loginbtn);
                btnConfirmContact.setTextColor(getResources().getColor(R.color.primary));
                btnConfirmContact.setClickable(true);
                btnConfirmContact.setEnabled(true);
            } else {
                btnConfirmContact.setClickable(false);
                btnConfirmContact.setBackgroundResource(R.drawable.button_border_grey);
                btnConfirmContact.setTextColor(getResources().getColor(R.color.text_color_new));
            }
        } else if (positionOfDriverSelected > 0) {
            if ((etEmail.getText().toString().trim().length() > 0) && (etPhoneNumber.getText().toString().trim().length() > 0)) {
                btnConfirmContact.setBackgroundResource(R.drawable.card_view_border_loginbtn);
                btnConfirmContact.setTextColor(getResources().getColor(R.color.primary));
                btnConfirmContact.setClickable(true);
                btnConfirmContact.setEnabled(true);
            } else {
                btnConfirmContact.setClickable(false);
                btnConfirmContact.setBackgroundResource(R.drawable.button_border_grey);
                btnConfirmContact.setTextColor(getResources().getColor(R.color.text_color_new));
            }
        } else {
            btnConfirmContact.setClickable(false);
            btnConfirmContact.setBackgroundResource(R.drawable.button_border_grey);
            btnConfirmContact.setTextColor(getResources().getColor(R.color.text_color_new));
        }
    }

    /**
     * Attaches watchers that re-check the confirm button on each edit; each call adds a new set of
     * watchers rather than replacing the old ones. The card number watcher also matches the text
     * against brand pattern resources to pick the icon shown here and on the host screen.
     */
    public void checkEditTextFields() {
        etFirstName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleNextButton();
            }
        });
        etLastName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleNextButton();
            }
        });
        etEmail.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleNextButton();
            }
        });
        etCardNumber.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Brands are tried in order, Visa, Mastercard, American Express, then Discover,
                // and the first matching pattern wins.
                if (s.toString().trim().matches(SelectDriverActivity.this.getString(R.string.VISA))) {
                    ic_selected_card.setVisibility(View.VISIBLE);
                    ic_selected_card.setImageResource(R.drawable.ic_visa);
                    llCardView.setVisibility(View.INVISIBLE);
                    // Service 3 means the host is TowServiceActivity; any other value casts the
                    // host to MainActivity, so the host must match or the cast throws.
                    if(AppPreferenceHelper.getCurrentlySelectedService(getContext())==3){
                        ((TowServiceActivity)getActivity()).setIvPaymentImage(R.drawable.ic_visa);
                    }
                    else {
                        ((MainActivity)getActivity()).setIvPaymentImage(R.drawable.ic_visa);
                    }

                } else if (s.toString().trim().matches(SelectDriverActivity.this.getString(R.string.MASTERCARD))) {
                    ic_selected_card.setVisibility(View.VISIBLE);
                    ic_selected_card.setImageResource(R.drawable.ic_m_c);
                    llCardView.setVisibility(View.INVISIBLE);
                    if(AppPreferenceHelper.getCurrentlySelectedService(getContext())==3){
                        ((TowServiceActivity)getActivity()).setIvPaymentImage(R.drawable.ic_m_c);
                    }
                    else {
                        ((MainActivity)getActivity()).setIvPaymentImage(R.drawable.ic_m_c);
                    }
                } else if (s.toString().trim().matches(SelectDriverActivity.this.getString(R.string.AMERICAN_EXPRESS))) {
                    ic_selected_card.setVisibility(View.VISIBLE);
                    ic_selected_card.setImageResource(R.drawable.ic_amex);
                    llCardView.setVisibility(View.INVISIBLE);
                    if(AppPreferenceHelper.getCurrentlySelectedService(getContext())==3){
                        ((TowServiceActivity)getActivity()).setIvPaymentImage(R.drawable.ic_amex);
                    }
                    else {
                        ((MainActivity)getActivity()).setIvPaymentImage(R.drawable.ic_amex);
                    }
                } else if (s.toString().trim().matches(SelectDriverActivity.this.getString(R.string.DISCOVER))) {
                    ic_selected_card.setVisibility(View.VISIBLE);
                    ic_selected_card.setImageResource(R.drawable.ic_discover);
                    llCardView.setVisibility(View.INVISIBLE);
                    if(AppPreferenceHelper.getCurrentlySelectedService(getContext())==3){
                        ((TowServiceActivity)getActivity()).setIvPaymentImage(R.drawable.ic_discover);
                    }
                    else {
                        ((MainActivity)getActivity()).setIvPaymentImage(R.drawable.ic_discover);
                    }
                } else {
                    // With no brand matched, the generic card view comes back and the brand icon
                    // is removed.
                    llCardView.setVisibility(View.VISIBLE);
                    ic_selected_card.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleNextButton();
            }
        });
        expiryEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleNextButton();
            }
        });
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleNextButton();
            }
        });

        etZipCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                toggleNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Run once right away so the button reflects any text already in the fields before the
        // first edit.
        toggleNextButton();
    }
}
