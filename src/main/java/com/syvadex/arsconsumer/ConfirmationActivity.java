/*
 * Drives the last screen of a roadside request: it shows what the user chose and, when payment is
 * due, takes card details before the request is submitted. onCreate starts an ETA lookup, builds
 * the summary rows and either the payment form or the benefits panel, and may open a new session
 * for guest users. The submit button leads to one of three paths: plain card validation, bundle
 * tokenization, or straight to makeServiceRequest. makeServiceRequest builds an ARSServiceRequest
 * from preferences and the application-wide SDK request, then calls the create method for the
 * chosen service type. mAllowCreateServiceCallFlag guards against double submission and also
 * decides whether the summary rows can be tapped.
 */
package com.syvadex.arsconsumer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSBattery;
import com.syvadex.ars.roadsideservices.models.ARSCCardInfo;
import com.syvadex.ars.roadsideservices.models.ARSDestinationAddress;
import com.syvadex.ars.roadsideservices.models.ARSDisablementAddress;
import com.syvadex.ars.roadsideservices.models.ARSGetETAModel;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.ARSServiceCost;
import com.syvadex.ars.roadsideservices.models.ARSServiceRequest;
import com.syvadex.ars.roadsideservices.models.ARSServiceTypeOptions;
import com.syvadex.ars.roadsideservices.models.ARSSessionModel;
import com.syvadex.ars.roadsideservices.models.ARSTire;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.syvadex.ars.roadsideservices.models.ARSVehicles;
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
import com.syvadex.ars.roadsideservices.models.request.ARSCreateServiceRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateServiceRequestPayload;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionNewRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSCreateSessionRequestPayload;
import com.syvadex.ars.roadsideservices.models.request.ARSOtherInfo;
import com.syvadex.ars.roadsideservices.models.response.ARSCreateServiceRequestResponse;
import com.syvadex.ars.roadsideservices.models.response.ARSGetETAResponse;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.roadsideassistance.model.GeocoderAddress;
import com.syvadex.arsconsumerui.util.PermissionsManager;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.ActivityActionLayout;
import com.syvadex.arsconsumerui.view.StringSpinner;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import mvp.view.RescueDetailsConfirmationActivity;

/**
 * Keeps its per-screen state in fields. The request being built lives on the application object
 * and is reached through getARSSDKServiceRequest. Most values that go into the outgoing request
 * are read from AppPreferenceHelper at submit time, not at view creation, so edits made on other
 * screens are picked up on the next submit.
 */
public class ConfirmationActivity extends RoadsideFlowActivity {

    /**
     * Submit button. The failure paths replace its click listener with a freshly created one and
     * make it clickable again, because the click handler disables it on tap.
     */
    private ActivityActionButton btnCreateService;
    /**
     * Bound only in initiatePaymentView, so it stays null when the benefits panel is shown instead
     * of the payment form.
     */
    private EditText etCardNumber;
    private TextView tvTotalAmount;
    private TextView tvExtraMile;
    private TextView tvStandardChargesText;
    private LinearLayout tvExtraMileChargesLayout;
    private LinearLayout tvCoveredBenefitsMiles;
    private LinearLayout tvStandardChargesLayout;
    private TextView tvExtraMileCharges;
    private TextView tvStandardCharges;
    private EditText etName;
    private EditText etZipCode;
    private LinearLayout llPaymentDetails;
    private LinearLayout llBenefitsView;
    private ImageView imCamera;
    private ActivityActionLayout aalContactNumber;
    private ActivityActionLayout aalDropOffLocation;
    private ActivityActionLayout aalVehicleDetails;
    private ActivityActionLayout aalServiceSelected;
    /**
     * Both spinners treat position 0 as "nothing chosen". Position p maps to entry p-1 of
     * monthList or yearList, and getSpinnerPosition returns indices in the same offset form.
     */
    private StringSpinner spSelectMonth, spSelectYear;
    /**
     * Holds the two-digit strings "01" to "12", built by setMonthData. Scan results are padded to
     * the same form so they can be matched.
     */
    private ArrayList<String> monthList;
    /**
     * Holds 21 four-digit years, from the current year up to 20 years later, built by setYearData.
     */
    private ArrayList<String> yearList;
    /**
     * An empty string means no year is chosen. It is joined after monthSelected to form the MMYYYY
     * expiry string, so "07" and "2027" give "072027".
     */
    private String yearSelected;
    /**
     * An empty string means no month is chosen. Both selections start as null until a spinner
     * callback fires or the public setter is used.
     */
    private String monthSelected;
    private ActivityActionLayout aalDisablementLocation;
    private TextView tvStandardMiles;
    private TextView tvBenefitsAvailable;
    private TextView serviceDetailTitleBenefitNonAMC;
    private TextView tvETA;
    /**
     * Encrypted card data returned by bundle validation. getARSServiceRequest attaches it when PPU
     * is "Y" and a partner app id matches, or when PPU is "N" and mVZWHasBenefits is set.
     */
    private String cCardBundle;

    /**
     * The listener fields below are created lazily by their getters. Setting one to null makes the
     * next getter call build a new instance; the reset paths do this before reattaching the submit
     * listener.
     */
    private View.OnClickListener mOnCameraButtonClickListener;
    private SDKListener<ARSCreditCardResponse> mCreditCardListener;
    private View.OnClickListener mOnContactNumberClickListener;
    private View.OnClickListener mOnCreateServiceClickListener;
    private View.OnClickListener mOnDisablementLocationClickListener;
    private View.OnClickListener mOnDropOffLocationClickListener;
    private View.OnClickListener mOnServiceSelectedClickListener;
    private AdapterView.OnItemSelectedListener mOnMonthSelectedListener;
    private AdapterView.OnItemSelectedListener mOnYearSelectedListener;
    private View.OnClickListener mOnVehicleDetailsClickListener;

    private final String NAME_VALIDATION_ERROR_MESSAGE = "Please enter name";
    private final String ZIP_CODE_VALIDATION_ERROR_MESSAGE = "Please provide valid ZIP Code";

    /**
     * Shared by both address builders, so each reverse-geocoding lookup overwrites the result of
     * the previous one.
     */
    private Geocoder geocoder;
    private List<Address> addressList;

    private ProgressBar progressBar;
    /**
     * Set to this in onCreate and used as the Geocoder context when addresses are built for the
     * request.
     */
    private Activity activity;

    /**
     * Passed to startActivityForResult by onScanPress. onActivityResult reacts to any returned
     * intent that carries a scan result, without checking this code.
     */
    private final int MY_SCAN_REQUEST_CODE = 100;

    /**
     * The two values are "Y"/"N" strings sent as-is in the request. initPPUAndLoginFlag sets both,
     * and initView may then overwrite mIsPPU according to the benefit flags.
     */
    private String mIsLoggedIn = "N";
    private String mIsPPU = "Y";
    private String mInAccident = "N";
    /**
     * The three benefit flags start false. initPPUAndLoginFlag loads the first two from
     * preferences only when the shared request has a benefits model.
     */
    private boolean mHasBenefits = false;
    private boolean mVZWHasBenefits = false;
    private boolean mAARPHasBenefits = false;
    /**
     * Filled only on the service-cost path of prefillExistingData: the base tow price and the
     * price of the selected non-tow service. Both stay null until that loop finds a matching
     * entry.
     */
    private Double mStandardTowCost;
    private Double mStandardOtherServiceCosts;
    /**
     * Per-mile price for extra tow distance. It comes from the tow cost preference on the
     * logged-in partner path, or from the "tow" entry's costPerMile otherwise.
     */
    private Double mCostExtraMiles = 0.0;

    /**
     * Set when a create-service success handler throws partway through. onResume then navigates to
     * the next screen, so the user still reaches it once the activity resumes.
     */
    private boolean mNavigateToServiceInProgress;

    private String mPermissionGranted;
    private String mPermissionDenied;
    private PermissionsManager mPermissionsManager;

    private String mAlternateMobileNumber = "";

    /**
     * Guard for submission. The submit click clears it before starting any network call; every
     * error path and every service-request success sets it back to true. enableOrDisableEditMode
     * mirrors it onto the summary rows.
     */
    private boolean mAllowCreateServiceCallFlag = true;

    /**
     * Assigned in onCreate before getETA and initView, which both read the service type through
     * it.
     */
    private ConsumerApplication mConsumerApplication;
    /**
     * Built only by the plain card validation success handler. getARSServiceRequest attaches it
     * when PPU is "Y", so it is null there if that validation has not succeeded in this activity.
     */
    private ARSCCardInfo arscCardInfo = null;

    /**
     * Reports a page view to the application's analytics tracker under a fixed page path.
     */
    @Override
    protected void trackPageView2() {
        getConsumerApplication().getSiteCatalystTracker().trackPageView("/mobile_app/ARS/Track Credit Card Details");
    }

    /**
     * Tells callers whether a submit is currently allowed, meaning no card validation or service
     * request started from this screen is in flight.
     */
    public boolean getAllowCreateServiceCallFlag() {
        return mAllowCreateServiceCallFlag;
    }

    /**
     * Copies the submit guard onto the summary rows, so they cannot be tapped while a request is
     * in flight. The drop-off row exists only when initDropOffLocationView ran for a tow, which is
     * why it is null-checked.
     */
    private void enableOrDisableEditMode() {
        if (mAllowCreateServiceCallFlag) {
            aalContactNumber.setClickable(true);
            aalDisablementLocation.setClickable(true);
            if (aalDropOffLocation != null) {
                aalDropOffLocation.setClickable(true);
            }
            aalServiceSelected.setClickable(true);
            aalVehicleDetails.setClickable(true);
        } else {
            aalContactNumber.setClickable(false);
            aalDisablementLocation.setClickable(false);
            if (aalDropOffLocation != null) {
                aalDropOffLocation.setClickable(false);
            }
            aalServiceSelected.setClickable(false);
            aalVehicleDetails.setClickable(false);
        }
    }


    public ARSSDKServiceRequest getARSSDKServiceRequest() {
        return getConsumerApplication().getARSSDKServiceRequest();
    }

    @Override
    public ConsumerApplication getConsumerApplication() {
        return (ConsumerApplication) getApplication();
    }

    /**
     * Opens the card scanner. Expiry is required, while CVV, postal code and cardholder name are
     * not asked for; manual entry stays allowed, and the app theme is kept. onActivityResult
     * copies the number and expiry into the form.
     */
    public void onScanPress(View v) {
        Intent scanIntent = new Intent(this, CardIOActivity.class);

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

    /**
     * Builds a listener and keeps it in mCreditCardListener. On error it restores the submit guard
     * and the row clickability, hides the progress bar and shows the customer care dialog. On
     * success it stores the response on the shared request and moves on to makeServiceRequest.
     */
    private SDKListener<ARSCreditCardResponse> requestCreditCardListner() {
        mCreditCardListener = new SDKListener<ARSCreditCardResponse>() {
            @Override
            public void onError(ARSSDKError e) {
                mAllowCreateServiceCallFlag = true;
                enableOrDisableEditMode();
                // Any exception thrown by the UI calls in this block or in onSuccess is caught and
                // dropped, so a failure here leaves no trace.
                try {
                    progressBar.setVisibility(View.GONE);
                    Utils.callCustomerCareDialog(ConfirmationActivity.this);
                } catch (Exception e1) {
                }
            }

            @Override
            public void onSuccess(ARSCreditCardResponse arsCreditCardResponse) {
                mAllowCreateServiceCallFlag = true;
                try {
                    getARSSDKServiceRequest().setARSCreditCardInfo(arsCreditCardResponse);
                    progressBar.setVisibility(View.GONE);
                    makeServiceRequest();
                } catch (Exception e) {
                }

            }
        };

        return mCreditCardListener;
    }

    /**
     * The four row listeners follow the same pattern: mark the shared request as being edited,
     * then let the row open its configured activity. onResume clears the editing mark when this
     * screen comes back.
     */
    private View.OnClickListener getOnContactNumberClickListener() {
        if (mOnContactNumberClickListener == null) {
            mOnContactNumberClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mConsumerApplication.isEditingRequest(true);
                    aalContactNumber.navigateToNextActivity();
                }
            };
        }

        return mOnContactNumberClickListener;
    }

    /**
     * Builds the submit handler once and reuses it until a reset path sets the field to null.
     */
    private View.OnClickListener getOnCreateServiceClickListener() {
        if (mOnCreateServiceClickListener == null) {
            mOnCreateServiceClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Disabled at once so repeated taps do nothing while validation or submission
                    // runs. It is re-enabled here only when there is no data connection; otherwise
                    // the reset paths that reattach a new listener do it.
                    v.setClickable(false);
                    if (NetworkValidation.validateDataConnectionAvailable(ConfirmationActivity.this)) {
                        // When the guard is already false, the tap ends here and the button stays
                        // unclickable until a reset path runs.
                        boolean networkCallAllow = mAllowCreateServiceCallFlag;
                        if (networkCallAllow) {
                            mAllowCreateServiceCallFlag = false;
                            enableOrDisableEditMode();


                            logSiteCatalystClickEvent("Submit Request");
                            // Card validation runs when the user has no benefits and neither
                            // partner app-id resource is found in the fixed package string. The
                            // else-if parses as: no mVZWHasBenefits, and either (neither partner
                            // id matches) or a valid user, and not continuing as guest; that case
                            // submits with no card. For example, benefits true, mVZWHasBenefits
                            // false, a valid user and not a guest goes straight to
                            // makeServiceRequest. Anything else goes to bundle tokenization.
                            if (!mHasBenefits && (!"com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) && !"com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp)))) {
                                makeValidateCreditCardServiceCall(requestCreditCardListner());
                            } else if (!mVZWHasBenefits
                                    && (!"com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) && !"com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))
                                    || AppPreferenceHelper.isValidUser(ConfirmationActivity.this))
                                    && !AppPreferenceHelper.getContinueAsGuest(ConfirmationActivity.this)) {
                                makeServiceRequest();
                            } else {
                                makeValidateCreditCardBundleServiceCall(requestCreditCardListner());
                            }
                        }
                    } else {
                        v.setClickable(true);
                    }
                }

            };
        }

        return mOnCreateServiceClickListener;
    }

    /**
     * PPU flag as the "Y"/"N" string that is sent in the request.
     */
    public String getIsPPU() {
        return mIsPPU;
    }

    public void setIsPPU(String isPPU) {
        mIsPPU = isPPU;
    }

    /**
     * Keeps monthSelected in step with the month spinner, shifting the position by one past the
     * leading entry.
     */
    private AdapterView.OnItemSelectedListener getOnMonthSelectedListener() {
        if (mOnMonthSelectedListener == null) {
            mOnMonthSelectedListener = new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // For example, position 3 maps to monthList entry 2, which is "03". Position 0
                    // clears the choice, which validateInputFields then reports as missing.
                    if (position > 0) {
                        monthSelected = monthList.get(position - 1);
                    } else {
                        monthSelected = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    monthSelected = "";
                }
            };
        }

        return mOnMonthSelectedListener;
    }


    /**
     * Same shift as the month listener: position 1 maps to the first entry, the current year, and
     * position 0 clears yearSelected.
     */
    private AdapterView.OnItemSelectedListener getOnYearSelectedListener() {
        if (mOnYearSelectedListener == null) {
            mOnYearSelectedListener = new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        yearSelected = yearList.get(position - 1);
                    } else {
                        yearSelected = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    yearSelected = "";
                }
            };

        }

        return mOnYearSelectedListener;
    }

    private View.OnClickListener getOnVehicleDetailsClickListener() {
        if (mOnVehicleDetailsClickListener == null) {
            mOnVehicleDetailsClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mConsumerApplication.isEditingRequest(true);
                    aalVehicleDetails.navigateToNextActivity();
                }
            };
        }

        return mOnVehicleDetailsClickListener;
    }

    /**
     * For a tow (service type 3), the row is pointed at the suggested tow destinations screen
     * before navigating. That target stays set on the row for later taps as well.
     */
    private View.OnClickListener getOnDisablementLocationClickListener() {
        if (mOnDisablementLocationClickListener == null) {
            mOnDisablementLocationClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mConsumerApplication.isEditingRequest(true);
                    if (mConsumerApplication.getARSSDKServiceRequest().getSelectedServiceTypeId() == 3) {
                        aalDisablementLocation.setNextActivityName("com.syvadex.arsconsumer.SuggestedTowDestinationsActivity");
                    }
                    aalDisablementLocation.navigateToNextActivity();
                }
            };
        }

        return mOnDisablementLocationClickListener;
    }

    private View.OnClickListener getOnDropOffLocationClickListener() {
        if (mOnDropOffLocationClickListener == null) {
            mOnDropOffLocationClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mConsumerApplication.isEditingRequest(true);
                    aalDropOffLocation.navigateToNextActivity();
                }
            };
        }

        return mOnDropOffLocationClickListener;
    }

    private View.OnClickListener getOnServiceSelectedClickListener() {
        if (mOnServiceSelectedClickListener == null) {
            mOnServiceSelectedClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mConsumerApplication.isEditingRequest(true);
                    aalServiceSelected.navigateToNextActivity();
                }
            };
        }

        return mOnServiceSelectedClickListener;
    }

    /**
     * Returns the spinner position of the first list entry equal to the value, ignoring case,
     * already shifted by one for the leading entry. For example, "03" is found at index 2, so 3 is
     * returned. A value not in the list also returns 1 rather than 0, which selects the first real
     * entry.
     */
    private int getSpinnerPosition(String spinnerValueSelected, ArrayList<String> listData) {

        int pos = 0;

        for (int i = 0; i < listData.size(); i++) {
            if (spinnerValueSelected.equalsIgnoreCase(listData.get(i))) {
                pos = i;
                break;
            }
        }

        return pos + 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String cardNumber = "";
        String cardExpiryMonth = "";
        String cardExpiryYear = "";

        if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            cardNumber = scanResult.cardNumber;

            // Pads to two digits to match monthList: a month of 7 becomes "07" and 12 stays "12".
            cardExpiryMonth = scanResult.expiryMonth <= 9 ? ("0" + Integer.toString(scanResult.expiryMonth)) : Integer.toString(scanResult.expiryMonth);
            // Written as four digits, for example "2027", so it can match yearList. A year outside
            // the 21-year range falls back to position 1 through getSpinnerPosition.
            cardExpiryYear = Integer.toString(scanResult.expiryYear);

        }
        etCardNumber.setText(cardNumber);

        if (!cardNumber.equalsIgnoreCase("")) {
            spSelectMonth.setSelection(getSpinnerPosition(cardExpiryMonth, monthList));
            spSelectYear.setSelection(getSpinnerPosition(cardExpiryYear, yearList));
        } else {
            spSelectMonth.setSelection(0);
            spSelectYear.setSelection(0);
        }
    }


    /**
     * Builds the summary rows first, then the payment or benefits area. initPPUAndLoginFlag has to
     * run before the branch below, because it loads mHasBenefits and mVZWHasBenefits from
     * preferences.
     */
    private void initView() {

        initServiceSelectedView();

        initContactNumberView();

        initVehicleDetailsView();

        initDisablementLocationView();

        // The drop-off row is set up only for a tow; for other services aalDropOffLocation stays
        // null.
        if (mConsumerApplication.getARSSDKServiceRequest().getSelectedServiceTypeId() == 3) {
            initDropOffLocationView();
        }


        llPaymentDetails = (LinearLayout) findViewById(R.id.llPaymentDetails);
        btnCreateService = (ActivityActionButton) findViewById(R.id.btnCreateService);
        progressBar = (ProgressBar) findViewById(R.id.prgressBar);
        btnCreateService.setOnClickListener(getOnCreateServiceClickListener());
        llBenefitsView = (LinearLayout) findViewById(R.id.llBenefitsView);
        tvBenefitsAvailable = (TextView) findViewById(R.id.tvBenefitsAvailable);
        serviceDetailTitleBenefitNonAMC = (TextView) findViewById(R.id.serviceDetailTitleBenefitNonAMC);
        initPPUAndLoginFlag();

        // The payment form is shown when there are no benefits, or when mVZWHasBenefits is set. In
        // the second case PPU is sent as "N" while payment is still marked due; for example, with
        // benefits and mVZWHasBenefits both true, the form shows and PPU becomes "N".
        if (!(mHasBenefits) || (mVZWHasBenefits)) {

            getARSSDKServiceRequest().setIsPaymentDue(true);
            setIsPPU("Y");
            if (mVZWHasBenefits) {
                setIsPPU("N");
            }

            llPaymentDetails.setVisibility(View.VISIBLE);

            serviceDetailTitleBenefitNonAMC.setVisibility(View.GONE);

            initiatePaymentView();
        } else {
            setIsPPU("N");
            llPaymentDetails.setVisibility(View.GONE);

            // With benefits but no mVZWHasBenefits, the benefits panel with the stored coverage
            // amount is shown only when one of two other app-id resources is found in the fixed
            // package string. Otherwise only the non-panel title is shown, and payment-due is left
            // as it was.
            if (("com.syvadex.ars.speed".contains(getString(R.string.app_id_ghr)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_amc)))) {
                getARSSDKServiceRequest().setIsPaymentDue(false);
                getConsumerApplication().getARSSDKServiceRequest().getBenefitsInfoModel().getVehicles();

                tvBenefitsAvailable.setText(getString(R.string.confirmation_available_benefits, AppPreferenceHelper.getCoverageAmount(ConfirmationActivity.this)));
                llBenefitsView.setVisibility(View.VISIBLE);

                serviceDetailTitleBenefitNonAMC.setVisibility(View.GONE);
            } else {
                serviceDetailTitleBenefitNonAMC.setVisibility(View.VISIBLE);
            }

        }


    }


    /**
     * The subtitle is the stored disablement point turned into a readable address. If reverse
     * geocoding throws IOException, the stack trace is printed and the subtitle keeps its layout
     * default.
     */
    private void initDisablementLocationView() {
        aalDisablementLocation = (ActivityActionLayout) findViewById(R.id.aalDisablementLocation);
        GeocoderAddress geocoderAddress = new GeocoderAddress(new Geocoder(getApplicationContext()));
        try {

            aalDisablementLocation.setSubtitleText(geocoderAddress.getAddressFromLatLng(AppPreferenceHelper.getDisablementLocation(this)));
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        aalDisablementLocation.setOnClickListener(getOnDisablementLocationClickListener());
    }

    /**
     * Shown only for a tow when the shared request has a tow location and a further app-id
     * resource is not found in the fixed package string. Only in that case does the row get its
     * click listener.
     */
    private void initDropOffLocationView() {
        aalDropOffLocation = (ActivityActionLayout) findViewById(R.id.aalDropOffLocation);
        aalDropOffLocation.setVisibility(View.VISIBLE);

        //Logic for drop off address
        if ((mConsumerApplication.getARSSDKServiceRequest().getSelectedServiceTypeId() == 3)

                ) {
            if (mConsumerApplication.getARSSDKServiceRequest().getTowLocation() != null && !"com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))) {

                // The subtitle text comes from the tow location saved in preferences, not from the
                // shared request checked above. The name is prefixed to the address only when it
                // is not null.
                if (AppPreferenceHelper.getTowLocation1(ConfirmationActivity.this).getName() != null) {
                    aalDropOffLocation.setSubtitleText(AppPreferenceHelper.getTowLocation1(ConfirmationActivity.this).getName() + " " + AppPreferenceHelper.getTowLocation1(ConfirmationActivity.this).getAddress());
                } else {
                    aalDropOffLocation.setSubtitleText(AppPreferenceHelper.getTowLocation1(ConfirmationActivity.this).getAddress());
                }
                aalDropOffLocation.setOnClickListener(getOnDropOffLocationClickListener());
            } else {
                aalDropOffLocation.setVisibility(View.GONE);
            }


        } else {
            aalDropOffLocation.setVisibility(View.GONE);

        }

    }

    /**
     * The subtitle reads "year make model color". Each getVehicleInfoModel1 call reads the vehicle
     * from preferences again.
     */
    private void initVehicleDetailsView() {
        aalVehicleDetails = (ActivityActionLayout) findViewById(R.id.aalVehicleDetails);
        aalVehicleDetails.setOnClickListener(getOnVehicleDetailsClickListener());
        aalVehicleDetails.setSubtitleText(getVehicleInfoModel1().getYear() + " "
                + getVehicleInfoModel1().getMake() + " "
                + getVehicleInfoModel1().getModel() + " "
                + getVehicleInfoModel1().getColor());
    }

    /**
     * The subtitle has three lines: the selected driver's first and last name, the formatted
     * stored mobile number, and the stored email.
     */
    private void initContactNumberView() {
        aalContactNumber = (ActivityActionLayout) findViewById(R.id.aalContactNumber);
        aalContactNumber.setOnClickListener(getOnContactNumberClickListener());

        aalContactNumber.setSubtitleText(
                getARSSDKServiceRequest().getARSDriverSelected(getApplicationContext()).getFirstName() + " " + getARSSDKServiceRequest().getARSDriverSelected(getApplicationContext()).getLastName() + "\n" +
                        Utils.getFormatPhoneNumber(AppPreferenceHelper.getMobileNumber(this)) + "\n" +
                        AppPreferenceHelper.getEmail(this)
        );
    }

    /**
     * Maps the service type id to its label, to the cost key that prefillExistingData later
     * matches against service cost entries, and to an ETA text. Only a tow uses the tow ETA. An id
     * not listed here, such as 5, leaves the subtitle, cost key and ETA unchanged.
     */
    private void initServiceSelectedView() {
        tvETA = (TextView) findViewById(R.id.tvETA);
        aalServiceSelected = (ActivityActionLayout) findViewById(R.id.aalServiceSelected);
        aalServiceSelected.setOnClickListener(getOnServiceSelectedClickListener());
        switch (mConsumerApplication.getARSSDKServiceRequest().getSelectedServiceTypeId()) {
            case 1:
                aalServiceSelected.setSubtitleText("Fuel Delivery");
                AppPreferenceHelper.setSpCurrentlySelectedServiceForCost(this, "Gas");
                tvETA.setText(Utils.getNonTowETA());
                break;
            case 2:
                aalServiceSelected.setSubtitleText("Flat Tire");
                AppPreferenceHelper.setSpCurrentlySelectedServiceForCost(this, "Changetire");
                tvETA.setText(Utils.getNonTowETA());
                break;
            case 3:
                aalServiceSelected.setSubtitleText("Tow");
                AppPreferenceHelper.setSpCurrentlySelectedServiceForCost(this, "Tow");
                tvETA.setText(Utils.getTowETA());

                break;
            case 4:
                aalServiceSelected.setSubtitleText("Jump Start");
                AppPreferenceHelper.setSpCurrentlySelectedServiceForCost(this, "Battery");
                tvETA.setText(Utils.getNonTowETA());
                break;
            case 6:
                aalServiceSelected.setSubtitleText("Locked Out");
                AppPreferenceHelper.setSpCurrentlySelectedServiceForCost(this, "Lockout");
                tvETA.setText(Utils.getNonTowETA());
                break;
        }
    }

    /**
     * Name is checked before ZIP code. Because the check short-circuits, the ZIP error appears
     * only once the name is filled in. The ZIP code is only checked for being non-blank, not for
     * format. The expiry passes only when both month and year are non-empty. When just one is
     * missing, the dialog for that part is shown; when both are missing, the general expiry
     * message is shown.
     */
    private boolean validateInputFields() {
        boolean flag = false;
        if (validateView(etName, NAME_VALIDATION_ERROR_MESSAGE) && validateView(etZipCode, ZIP_CODE_VALIDATION_ERROR_MESSAGE)) {
            if ((monthSelected != null) && (yearSelected != null) && !monthSelected.equalsIgnoreCase("") && !(yearSelected.equalsIgnoreCase(""))) {
                flag = true;
            } else if (monthSelected.equalsIgnoreCase("") && yearSelected != null && yearSelected != "") {
                showErrorMessageDialog(getString(R.string.wrongMonthExp));
            } else if (yearSelected.equalsIgnoreCase("") && monthSelected != null && monthSelected != "") {
                showErrorMessageDialog(getString(R.string.wrongYearExp));
            } else {
                showErrorMessageDialog(getString(R.string.creditCardExp));
            }
        }

        return flag;
    }

    /**
     * Binds every payment view before the spinners are filled and the form is prefilled, since
     * prefillExistingData writes into these views.
     */
    private void initiatePaymentView() {
        llPaymentDetails.setVisibility(View.VISIBLE);

        etCardNumber = (EditText) findViewById(R.id.etCardNumber);
        tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);

        tvStandardChargesLayout = (LinearLayout) findViewById(R.id.tvStandardChargesLayout);
        tvStandardCharges = (TextView) findViewById(R.id.tvStandardCharges);

        tvExtraMileChargesLayout = (LinearLayout) findViewById(R.id.tvExtraMileChargesLayout);
        tvExtraMile = (TextView) findViewById(R.id.tvExtraMile);
        tvExtraMileCharges = (TextView) findViewById(R.id.tvExtraMileCharges);

        etName = (EditText) findViewById(R.id.etName);
        spSelectMonth = (StringSpinner) findViewById(R.id.spMonth);
        spSelectYear = (StringSpinner) findViewById(R.id.spYear);

        etZipCode = (EditText) findViewById(R.id.etZipCode);
        imCamera = (ImageView) findViewById(R.id.imCamera);
        imCamera.setOnClickListener(getCameraButtonClickListener());
        tvStandardMiles = (TextView) findViewById(R.id.tvStandardMiles);
        tvStandardChargesText = (TextView) findViewById(R.id.tvStandardChargesText);
        tvCoveredBenefitsMiles = (LinearLayout) findViewById(R.id.tvCoveredBenefitsMiles);

        setUpMonthAndYearSpinnerWithData();
        prefillExistingData();
    }

    /**
     * Treats a field as valid when its text is non-empty after trimming. When it is not, the
     * message is shown as an error on the field itself, and the method returns false.
     */
    private boolean validateView(EditText editView, String message) {
        boolean flag;
        if ((editView.getText().toString() != null) && !editView.getText().toString().trim().equals("")) {
            flag = true;
        } else {
            flag = false;
            editView.setError(message);
        }

        return flag;
    }

    /**
     * With current year Y, builds Y, Y+1, ... Y+20 as strings, 21 entries in all.
     */
    private void setYearData() {
        int yearFrom = Calendar.getInstance().get(Calendar.YEAR);
        int yearTo = yearFrom + 20;

        yearList = new ArrayList<String>();

        for (int year = yearFrom; year <= yearTo; year++) {
            yearList.add(Integer.toString(year));
        }
    }

    /**
     * Pads single-digit months with a leading zero, so the values match the padded scan result in
     * onActivityResult.
     */
    private void setMonthData() {
        monthList = new ArrayList<String>();

        for (int month = 1; month <= 12; month++) {
            if (month < 10) {
                monthList.add("0" + Integer.toString(month));
            } else {
                monthList.add(Integer.toString(month));
            }
        }
    }

    /**
     * Prefills the cardholder name from the selected driver and fills the charge rows. One path
     * uses logged-in partner preferences; the other uses the service cost list on the shared
     * request.
     */
    private void prefillExistingData() {
        etName.setText(getARSSDKServiceRequest().getARSDriverSelected(getApplicationContext()).getFirstName().trim() + " " + getARSSDKServiceRequest().getARSDriverSelected(getApplicationContext()).getLastName().trim());
        etName.setSelection(etName.getText().length());

        Double mTotalCharge = null;
        Double mTotalExtraMiles = 0.0;
        // Taken when either partner app-id resource is found, the user is valid, and the user is
        // not continuing as guest.
        if (("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) && AppPreferenceHelper.isValidUser(ConfirmationActivity.this) && !AppPreferenceHelper.getContinueAsGuest(ConfirmationActivity.this)) {
            if (AppPreferenceHelper.getExtraTowDistance(this) != null) {
                mTotalExtraMiles = Double.valueOf(AppPreferenceHelper.getExtraTowDistance(this));
            }

            // The total is extra miles times the per-mile preference. For example, 5 extra miles
            // at 4.0 gives 20.0. Without a tow cost preference the total stays null, which the
            // format below then prints.
            if (AppPreferenceHelper.getTowCost(this) != null && !AppPreferenceHelper.getTowCost(this).isEmpty()) {
                mCostExtraMiles = Double.valueOf(AppPreferenceHelper.getTowCost(this));
                mTotalCharge = mTotalExtraMiles * mCostExtraMiles;
            }

            if (mConsumerApplication.getARSSDKServiceRequest().getSelectedServiceTypeId() == 3) {
                tvTotalAmount.setText(String.format(getString(R.string.total_tow_price_string), mTotalCharge));
                if (mConsumerApplication.getARSSDKServiceRequest().getSelectedServiceTypeId() != 3) {
                    tvStandardCharges.setVisibility(View.GONE);
                    tvExtraMileCharges.setVisibility(View.GONE);
                } else {

                    tvCoveredBenefitsMiles.setVisibility(View.VISIBLE);
                    tvExtraMileChargesLayout.setVisibility(View.VISIBLE);
                    tvExtraMileCharges.setVisibility(View.VISIBLE);

                    tvStandardChargesText.setText(getString(R.string.standard_tow_price_string1));

                    // The total tow distance and the included miles both come from string
                    // preferences parsed as floats and printed with the same miles format.
                    tvStandardCharges.setText(String.format(getString(R.string.standard_tow_miles_string), Float.parseFloat(AppPreferenceHelper.getTotalTowDistance(this))));
                    tvStandardMiles.setVisibility(View.VISIBLE);
                    tvStandardMiles.setText(String.format(getString(R.string.standard_tow_miles_string), Float.parseFloat(AppPreferenceHelper.getIncludedMiles(this))));

                }
            }
        } else {

            // Without a cost list, the customer care dialog is shown and the method returns early.
            // That skips the extra-mile row handling below, and the total stays unset.
            if (getARSSDKServiceRequest().getServiceCost() == null || getARSSDKServiceRequest().getServiceCost().getServiceCosts() == null) {
                Utils.callCustomerCareDialog(this);
                return;
            }

            // The "tow" entry supplies the base tow cost and the per-mile cost. Any other entry
            // whose type matches the cost key stored by initServiceSelectedView supplies the
            // non-tow price. The "tow" branch is tested first, so for a tow the key "Tow" never
            // reaches the second branch.
            for (ARSServiceCost serviceCost : getARSSDKServiceRequest().getServiceCost().getServiceCosts()) {
                if (serviceCost.getServiceType().equalsIgnoreCase("tow")) {
                    mStandardTowCost = serviceCost.getCost();
                    mCostExtraMiles = Double.valueOf(serviceCost.getCostPerMile());
                } else if (serviceCost.getServiceType().equalsIgnoreCase(AppPreferenceHelper.getCurrentlySelectedServiceForCost(this))) {
                    mStandardOtherServiceCosts = serviceCost.getCost();
                }
            }

            if (AppPreferenceHelper.getExtraTowDistance(this) != null) {
                mTotalExtraMiles = Double.valueOf(AppPreferenceHelper.getExtraTowDistance(this));
            }
            // Worked example: 10 extra miles at 3.5 per mile is 35.0, and with a base of 75.0 the
            // tow total is 110.0. The sum unboxes mStandardTowCost, so the cost list must contain
            // a "tow" entry even when the selected service is not a tow.
            mTotalCharge = mTotalExtraMiles * mCostExtraMiles;
            Double mTotalTowCharge = mStandardTowCost + mTotalCharge;
            if (mConsumerApplication.getARSSDKServiceRequest().getSelectedServiceTypeId() == 3) {
                tvTotalAmount.setText(String.format(getString(R.string.total_tow_price_string), mTotalTowCharge));
            } else {
                tvTotalAmount.setText(String.format(getString(R.string.total_tow_price_string), mStandardOtherServiceCosts));
            }

            if (mConsumerApplication.getARSSDKServiceRequest().getSelectedServiceTypeId() != 3) {
                tvStandardChargesLayout.setVisibility(View.GONE);
                tvExtraMileChargesLayout.setVisibility(View.GONE);

                tvStandardCharges.setVisibility(View.GONE);
                tvExtraMileCharges.setVisibility(View.GONE);

            } else {
                tvStandardCharges.setText(String.format(getString(R.string.standard_tow_price_string), mStandardTowCost));
            }

            if (mConsumerApplication.getARSSDKServiceRequest().getSelectedServiceTypeId() != 3) {
                tvStandardCharges.setVisibility(View.GONE);
                tvExtraMileCharges.setVisibility(View.GONE);
            } else {
                tvStandardCharges.setText(String.format(getString(R.string.standard_tow_price_string), mStandardTowCost));
            }
        }


        // The extra-mile row is shown only when the extra distance preference exists, the distance
        // is non-zero, and the service is a tow. In every other case both extra-mile views are
        // hidden.
        if (AppPreferenceHelper.getExtraTowDistance(this) == null) {
            tvExtraMileChargesLayout.setVisibility(View.GONE);
            tvExtraMileCharges.setVisibility(View.GONE);
        } else {
            if (mTotalExtraMiles != 0.0 && mConsumerApplication.getARSSDKServiceRequest().getSelectedServiceTypeId() == 3) {

                tvExtraMileChargesLayout.setVisibility(View.VISIBLE);
                tvExtraMileCharges.setVisibility(View.VISIBLE);

                tvExtraMile.setText(String.format(getString(R.string.extra_miles), mTotalExtraMiles));
                tvExtraMileCharges.setText(String.format(getString(R.string.extra_miles_and_charges), mTotalCharge));

            } else {
                tvExtraMileChargesLayout.setVisibility(View.GONE);
                tvExtraMileCharges.setVisibility(View.GONE);
            }
        }


    }

    /**
     * The lists have to be built before they are handed to the spinners. The selection listeners
     * are attached last.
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
     * Logs the scan click to analytics before opening the card scanner.
     */
    private View.OnClickListener getCameraButtonClickListener() {
        if (mOnCameraButtonClickListener == null) {
            mOnCameraButtonClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    logSiteCatalystClickEvent("Scan Credit Card");
                    onScanPress(v);
                }
            };
        }

        return mOnCameraButtonClickListener;
    }

    /**
     * Sends a click action to the analytics tracker with two context properties, a fixed page path
     * and the event name, under an empty action name.
     */
    private void logSiteCatalystClickEvent(String eventName) {
        Hashtable<String, Object> contextDataTemp = new Hashtable<String, Object>();
        contextDataTemp.put("prop12", "/mobile_app/ARS/Credit Card Details");
        contextDataTemp.put("prop13", eventName);
        getConsumerApplication().getSiteCatalystTracker().trackActionContextData("", contextDataTemp);
    }

    /**
     * NEW_TASK combined with CLEAR_TASK clears the existing task, so Back from the rescue details
     * screen does not return to this confirmation screen.
     */
    private void navigateToNextActivity() {

        Intent intent = new Intent(ConfirmationActivity.this, RescueDetailsConfirmationActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The dialog cannot be cancelled with Back or an outside tap; only its OK button closes it.
     */
    private void showErrorMessageDialog(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alert.create().show();
    }

    /**
     * Service-specific options for the request: fuel type for 1, tire for 2, battery for 4 and a
     * fixed lockout type for 6. Every other id, including tow (3), returns null, so a tow request
     * carries no options.
     */
    private ARSServiceTypeOptions getARSServiceTypeOptions(int serviceTypeId) {

        ARSServiceTypeOptions mdata = new ARSServiceTypeOptions();
        switch (serviceTypeId) {
            case 1: {
                mdata.setGas(AppPreferenceHelper.getServiceTypeFuel(this));
            }
            break;

            case 2: {
                mdata.setTire(getARSTire());
            }
            break;

            case 4: {
                mdata.setBattery(getARSBattery());
            }
            break;

            case 6: {
                mdata.setLockoutType("keysInVehicle");
            }
            break;

            default: {
                mdata = null;
            }
            break;
        }

        return mdata;
    }

    /**
     * The tire options are fixed: an empty vehicle type, the front-left tire, and a spare marked
     * as present.
     */
    private ARSTire getARSTire() {
        ARSTire mdata = new ARSTire();
        mdata.setVehicleType("");
        mdata.setReplacementTire("frontLeft");
        mdata.setGotSpare(true);

        return mdata;
    }

    /**
     * The battery flag is true only when the stored answer equals the "yes" string resource,
     * ignoring case.
     */
    private ARSBattery getARSBattery() {
        ARSBattery mdata = new ARSBattery();
        if (AppPreferenceHelper.getSpServiceTypeCarWontStartConfirmation(this).equalsIgnoreCase(getApplication().getString(R.string.car_wont_start_confirmation_yes))) {
            mdata.setVehicleStoppedWhileDriving(true);
        } else {
            mdata.setVehicleStoppedWhileDriving(false);
        }
        return mdata;
    }

    /**
     * Same fields as getARSVehicles but a different model type. getARSServiceRequest uses this one
     * for fuel and tire requests.
     */
    private ARSVehicle getARSVehicle() {
        ARSVehicle mvehicle = new ARSVehicle();
        mvehicle.setMake(getVehicleInfoModel1().getMake());
        mvehicle.setModel(getVehicleInfoModel1().getModel());
        mvehicle.setColor(getVehicleInfoModel1().getColor());
        mvehicle.setYear(getVehicleInfoModel1().getYear());
        mvehicle.setVin(getVehicleInfoModel1().getVin());
        mvehicle.setEquipmentClass(getVehicleInfoModel1().getEquipmentClass());
        return mvehicle;
    }

    /**
     * Used for lockout, battery and tow requests. The equipment class is always "Light", because
     * getVehicleInfoModel1 forces it.
     */
    private ARSVehicles getARSVehicles() {
        ARSVehicles mvehicles = new ARSVehicles();
        mvehicles.setMake(getVehicleInfoModel1().getMake());
        mvehicles.setModel(getVehicleInfoModel1().getModel());
        mvehicles.setColor(getVehicleInfoModel1().getColor());
        mvehicles.setYear(getVehicleInfoModel1().getYear());
        mvehicles.setVin(getVehicleInfoModel1().getVin());
        mvehicles.setEquipmentClass(getVehicleInfoModel1().getEquipmentClass());
        return mvehicles;
    }

    /**
     * Reverse-geocodes the point into a disablement address, using at most one match. When the
     * lookup yields nothing, only the latitude and longitude are set.
     */
    private ARSDisablementAddress getARSDisablementAddress(Double mLatitude, Double mLongitude) {
        ARSDisablementAddress mdata = new ARSDisablementAddress();

        //Geocoding

        geocoder = new Geocoder(activity, Locale.getDefault());
        // addressList is a field. If this lookup throws it is cleared, and with no match only the
        // coordinates are sent. Only the first match is used.
        try {
            addressList = geocoder.getFromLocation(
                    mLatitude,
                    mLongitude,
                    1);
        } catch (IOException e) {
            e.printStackTrace();
            addressList = null;
        }
        if (addressList == null || addressList.isEmpty()) {
            mdata.setLatitude(mLatitude);
            mdata.setLongitude(mLongitude);
            return mdata;
        }


        // Keeps only the part before the first comma. For example, "12 Main St, Springfield, ..."
        // gives "12 Main St".
        mdata.setAddressLine1(addressList.get(0).getAddressLine(0).split(",")[0]);
        mdata.setAddressLine2(" ");
        mdata.setCity(addressList.get(0).getLocality());
        String state = addressList.get(0).getAdminArea();
        // The full state name is turned into its code through the lookup map. When the name is not
        // in the map, a "PR" country code gives "PR", and any other case keeps the full name. When
        // the admin area is null, no state is set.
        if (state != null)
            if (StatesAndAbbrevations.stateNameToCodeMap.get(addressList.get(0).getAdminArea()) != null) {
                mdata.setState(StatesAndAbbrevations.stateNameToCodeMap.get(addressList.get(0).getAdminArea()).toString());
            } else if (addressList.get(0).getCountryCode().equalsIgnoreCase("PR")) {
                mdata.setState("PR");
            } else {
                mdata.setState(addressList.get(0).getAdminArea());
            }

        // Unlike the destination builder, the country is sent as the raw code the geocoder
        // returned, with no mapping of "US".
        mdata.setCountry(addressList.get(0).getCountryCode());
        mdata.setZipCode(addressList.get(0).getPostalCode());
        mdata.setLatitude(mLatitude);
        mdata.setLongitude(mLongitude);

        return mdata;
    }


    /**
     * Builds a destination address around the given point. A supplied address string wins for the
     * first line, using the text before its first comma. Otherwise the first geocoded address line
     * is used in full. Latitude and longitude are set even when geocoding finds nothing.
     */
    private ARSDestinationAddress getARSDestinationAddress(Double mLatitude, Double mLongitude, String address) {
        ARSDestinationAddress mdata = new ARSDestinationAddress();
        geocoder = new Geocoder(activity, Locale.getDefault());
        try {
            addressList = geocoder.getFromLocation(
                    mLatitude,
                    mLongitude,
                    1);
        } catch (IOException e) {
            e.printStackTrace();
            addressList = null;
        }
        if (address != null) {
            mdata.setAddressLine1(address.split(",")[0]);
        } else if (addressList != null && !addressList.isEmpty()) {
            mdata.setAddressLine1(addressList.get(0).getAddressLine(0));
        }
        mdata.setAddressLine2("");
        if (addressList != null && !addressList.isEmpty()) {
            // Falls back to the sub-locality when the geocoder gives no locality.
            if (addressList.get(0).getLocality() != null) {
                mdata.setCity(addressList.get(0).getLocality());
            } else {
                mdata.setCity(addressList.get(0).getSubLocality());
            }

            String state = addressList.get(0).getAdminArea();
            if (state != null) {
                if (StatesAndAbbrevations.stateNameToCodeMap.get(addressList.get(0).getAdminArea()) != null) {
                    mdata.setState(StatesAndAbbrevations.stateNameToCodeMap.get(addressList.get(0).getAdminArea()).toString());
                } else if (addressList.get(0).getCountryCode().equalsIgnoreCase("PR")) {
                    mdata.setState("PR");
                } else {
                    mdata.setState(addressList.get(0).getAdminArea());
                }
            }

            // A "US" country code is sent as "USA"; any other code is passed through unchanged.
            if (addressList.get(0).getCountryCode().equalsIgnoreCase("US")) {
                mdata.setCountry("USA");
            } else {
                mdata.setCountry(addressList.get(0).getCountryCode());
            }

            mdata.setZipCode(addressList.get(0).getPostalCode());
        }
        mdata.setLatitude(mLatitude);
        mdata.setLongitude(mLongitude);

        return mdata;
    }

    /**
     * Assembles the request body from preferences, the shared request and this activity's state.
     * The identity fields come from the selected driver and the stored contact details.
     */
    private ARSServiceRequest getARSServiceRequest(int serviceType) {
        ARSServiceRequest ars = new ARSServiceRequest();
        ars.setAppId("APP_ID_PLACEHOLDER");
        ARSWLAppLogger.debugLog("11AppId APP_ID_PLACEHOLDER");
        ars.setPpuFlag(mIsPPU);
        ars.setLoggedIn(mIsLoggedIn);
        ars.setPartnerTransactionId("123");
        ars.setFirstName(getARSSDKServiceRequest().getARSDriverSelected(this.getApplicationContext()).getFirstName());
        ars.setLastName(getARSSDKServiceRequest().getARSDriverSelected(this.getApplicationContext()).getLastName());
        ars.setEmail(AppPreferenceHelper.getEmail(this));
        ARSWLAppLogger.debugLog("11MobileNumber " + AppPreferenceHelper.getMobileNumber(this));
        ars.setContactNumber(AppPreferenceHelper.getMobileNumber(this));
        ars.setConsumerId(AppPreferenceHelper.getConsumerId(this));
        ars.setDeviceTimeZone(Utils.getDeviceTimeZone());
        ars.setAdditionalComments(AppPreferenceHelper.getAdditionalComments(this));

        /*ARS SERVICE Type Options*/
        ARSServiceTypeOptions arsServiceTypeOptions = getARSServiceTypeOptions(serviceType);
        ars.setServiceTypeOptions(arsServiceTypeOptions);

        /*ARSDisablement Address*/
        ARSDisablementAddress arsDisablementAddress = getARSDisablementAddress(AppPreferenceHelper.getDisablementLocation(this).latitude, AppPreferenceHelper.getDisablementLocation(this).longitude);
        ars.setDisablementAddress(arsDisablementAddress);

        /*ARSDestination address*/
        if (serviceType == 3 &&
                getARSSDKServiceRequest().getTowLocation() != null && getARSSDKServiceRequest().getTowLocation().getZipCd() != null) {
            ARSDestinationAddress arsDestinationAddress = new ARSDestinationAddress();
            arsDestinationAddress.setZipCode(getARSSDKServiceRequest().getTowLocation().getZipCd());
            arsDestinationAddress.setAddressLine1(getARSSDKServiceRequest().getTowLocation().getAddress());
            arsDestinationAddress.setAddressLine2(getARSSDKServiceRequest().getTowLocation().getStreet());
            arsDestinationAddress.setCity(getARSSDKServiceRequest().getTowLocation().getCityName());
            arsDestinationAddress.setCountry(getARSSDKServiceRequest().getTowLocation().getCountryCd());
            arsDestinationAddress.setLatitude(getARSSDKServiceRequest().getTowLocation().getLatitude());
            arsDestinationAddress.setLongitude(getARSSDKServiceRequest().getTowLocation().getLongitude());
            arsDestinationAddress.setState(getARSSDKServiceRequest().getTowLocation().getStateCd());
            ars.setDestinationAddress(arsDestinationAddress);
        } else if (serviceType == 3 &&
                getARSSDKServiceRequest().getTowLocation() != null) {
            ars.setDestinationAddress(getARSDestinationAddress(getARSSDKServiceRequest().getTowLocation().getLatitude(), getARSSDKServiceRequest().getTowLocation().getLongitude(), mConsumerApplication.getARSSDKServiceRequest().getTowLocation().getAddress()));
        } else {
            ars.setDestinationAddress(getARSDestinationAddress(AppPreferenceHelper.getDisablementLocation(this).latitude, AppPreferenceHelper.getDisablementLocation(this).longitude, null));
        }

        /*ARS Vehicle info for multiple vehicle*/
        if (serviceType == 6 ||
                serviceType == 4 ||
                serviceType == 3) {
            ars.setVehicles(getARSVehicles());
        }

        /*ARS Vehicle info for single vehicle*/
        if (serviceType == 1 ||
                serviceType == 2) {
            ars.setVehicle(getARSVehicle());
        }

        // Card info and the bundle are attached according to the PPU flag as it stands at submit
        // time. The bundle is added for PPU "Y" only when a partner app id matches.
        if (mIsPPU.equalsIgnoreCase("Y")) {
            ars.setCCardInfo(arscCardInfo);

            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                ars.setCCardBundle(cCardBundle);
            }
        }

        if (mIsPPU.equalsIgnoreCase("N") && (mVZWHasBenefits)) {
            ars.setCCardBundle(cCardBundle);
        }

        return ars;
    }

    /**
     * Builds and sends a tokenizer request for the entered card. On a non-empty encrypted result
     * it continues to makeServiceRequest. When validation fails, the network is not allowed, or
     * the call errors, it rebuilds the submit listener and re-enables the button and rows so the
     * user can retry.
     */
    private void makeValidateCreditCardBundleServiceCall(SDKListener<ARSCreditCardResponse> listener) {
        //Make request to validate PPU credit card
        if (validateInputFields()) {
            if (this.getConsumerApplication().shouldMakeNetworkRequest()) {
                String cardNumber = etCardNumber.getText().toString().trim();
                progressBar.setVisibility(View.VISIBLE);

                ARSCCardBundleRequest mARSCCardBundleRequest = new ARSCCardBundleRequest();

                mARSCCardBundleRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
                ARSCCardBundleRequestPayload arsCCardBundleRequestPayload = new ARSCCardBundleRequestPayload();
                arsCCardBundleRequestPayload.setType("");
                arsCCardBundleRequestPayload.setAdditionalItems(false);
                arsCCardBundleRequestPayload.setAdditionalItemsSpecified(true);
                arsCCardBundleRequestPayload.setAdditionalProperties(false);
                arsCCardBundleRequestPayload.setAdditionalPropertiesSpecified(false);

                ARSProperties arsProperties = new ARSProperties();

                ARSApplicationId arsApplicationId = new ARSApplicationId();


                // This initial application id type is set here, but the environment branch below
                // can overwrite it with a resource value.
                if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {
                    arsApplicationId.setType("TOKENIZER_APPLICATION_ID_1");
                }
                if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                    arsApplicationId.setType("TOKENIZER_APPLICATION_ID_2");
                }
                arsProperties.setApplicationId(arsApplicationId);

                ARSCardNumber arsCardNumber = new ARSCardNumber();
                // The card number goes into the type field of the card number object, and the
                // other properties below follow the same setType pattern.
                arsCardNumber.setType(cardNumber);
                arsProperties.setCardNumber(arsCardNumber);

                ARSClientId arsClientId = new ARSClientId();

                if (!"release".contains("debug") || AppPreferenceHelper.getBuildEnvironment(this).contains("PD")) {
                    arsClientId.setType(getString(R.string.rescue_client_id_prod));
                    if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {
                        arsApplicationId.setType(getString(R.string.verizon_epcs_tokenizer_application_id_prod));
                    }
                    if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                        arsApplicationId.setType(getString(R.string.aarp_epcs_tokenizer_application_id_prod));
                    }

                } else if ("release".contains("debug") || AppPreferenceHelper.getBuildEnvironment(this).equalsIgnoreCase("QA")) {

                    arsClientId.setType(getString(R.string.client_id_sandbox));
                    if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {
                        arsApplicationId.setType(getString(R.string.verizon_epcs_tokenizer_application_id_qa));
                    }
                    if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                        arsApplicationId.setType(getString(R.string.aarp_epcs_tokenizer_application_id_qa));
                    }

                }

                arsProperties.setApplicationId(arsApplicationId);
                arsProperties.setClientId(arsClientId);

                ARSCreditCardExpirationDt arsCreditCardExpirationDt = new ARSCreditCardExpirationDt();
                // The expiry is sent as MMYYYY, for example "07" + "2027" gives "072027".
                String expDate = monthSelected + yearSelected;
                arsCreditCardExpirationDt.setType(expDate);
                arsProperties.setCreditCardExpirationDt(arsCreditCardExpirationDt);

                ARSPostalCode arsPostalCode = new ARSPostalCode();
                arsPostalCode.setRef(etZipCode.getText().toString().trim());
                arsProperties.setPostalCode(arsPostalCode);

                ARSPaymentMerchantId arsPaymentMerchantId = new ARSPaymentMerchantId();
                arsPaymentMerchantId.setType(AppPreferenceHelper.getMerchantCodes(this));
                arsProperties.setPaymentMerchantId(arsPaymentMerchantId);

                ARSSessionId arsSessionId = new ARSSessionId();
                arsSessionId.setType(AppPreferenceHelper.getRescueSessionId(ConfirmationActivity.this));
                arsProperties.setSessionId(arsSessionId);

                ARSToken arsToken = new ARSToken();
                arsToken.setType(AppPreferenceHelper.getRescueAccessToken(ConfirmationActivity.this));

                arsProperties.setToken(arsToken);

                ARSValidateAndTokenizeRqExt arsValidateAndTokenizeRqExt = new ARSValidateAndTokenizeRqExt();
                arsValidateAndTokenizeRqExt.setRef("");
                arsProperties.setValidateAndTokenizeRqExt(arsValidateAndTokenizeRqExt);

                arsCCardBundleRequestPayload.setProperties(arsProperties);
                mARSCCardBundleRequest.setcCardBundleRequestPayload(arsCCardBundleRequestPayload);

                getARSSDKServiceRequest().validateCCardBundle(mARSCCardBundleRequest, AppPreferenceHelper.getSPDTokenizerService(this), new SDKListener<ARSCCardBundleResponse>() {

                    @Override
                    public void onSuccess(ARSCCardBundleResponse arsCCardBundleResponse) {
                        // The encrypted data type string is kept in cCardBundle for
                        // getARSServiceRequest. A null or empty value is treated as an invalid
                        // card.
                        cCardBundle = arsCCardBundleResponse.getProperties().getEncryptedData().getType();
                        if (cCardBundle != null && !cCardBundle.isEmpty()) {
                            makeServiceRequest();
                        } else {
                            ARSDialog mARSDialog = ARSDialog.newInstance(null, getString(R.string.invalid_creditcard_message));
                            mARSDialog.show(getFragmentManager(), "error_message");
                            progressBar.setVisibility(View.GONE);
                            // The listener is nulled before getOnCreateServiceClickListener is
                            // called, so a new handler is attached. The button is made clickable
                            // again, because the tap had disabled it.
                            mOnCreateServiceClickListener = null;
                            mAllowCreateServiceCallFlag = true;
                            btnCreateService.setClickable(true);
                            btnCreateService.setOnClickListener(getOnCreateServiceClickListener());
                            enableOrDisableEditMode();
                        }
                    }

                    @Override
                    public void onError(ARSSDKError e) {
                        progressBar.setVisibility(View.GONE);

                        ARSDialog mARSDialog = ARSDialog.newInstance(null, getString(R.string.invalid_credit_card_details_msg));
                        mARSDialog.show(getFragmentManager(), "error_message");

                        mOnCreateServiceClickListener = null;
                        mAllowCreateServiceCallFlag = true;
                        btnCreateService.setClickable(true);
                        btnCreateService.setOnClickListener(getOnCreateServiceClickListener());
                        enableOrDisableEditMode();
                    }
                });

            } else {
                // The network request was not allowed, so the same reset runs without contacting
                // the tokenizer.
                mAllowCreateServiceCallFlag = true;
                mOnCreateServiceClickListener = null;
                btnCreateService.setClickable(true);
                btnCreateService.setOnClickListener(getOnCreateServiceClickListener());
                enableOrDisableEditMode();
            }
        } else {
            mAllowCreateServiceCallFlag = true;
            mOnCreateServiceClickListener = null;
            btnCreateService.setClickable(true);
            btnCreateService.setOnClickListener(getOnCreateServiceClickListener());
            enableOrDisableEditMode();
        }
    }

    /**
     * Validates the card with the plain card service. The header is built from stored system and
     * language preferences, and the payload from the form. On success it saves masked card details
     * for the request and submits.
     */
    private void makeValidateCreditCardServiceCall(SDKListener<ARSCreditCardResponse> listener) {
        //Make request to validate PPU credit card
        if (validateInputFields()) {
            if (this.getConsumerApplication().shouldMakeNetworkRequest()) {
                String cardNumber = etCardNumber.getText().toString().trim();
                progressBar.setVisibility(View.VISIBLE);


                ARSCreditCardRequest request = new ARSCreditCardRequest();

                ARSCCardRequestPayload arscCardRequestPayload = new ARSCCardRequestPayload();

                ARSCCardHeader arsCCardHeader = new ARSCCardHeader();
                arsCCardHeader.setCustLangPref(AppPreferenceHelper.getCustLangPref(this));
                arsCCardHeader.setSendingSystemCd(AppPreferenceHelper.getSendingSystemCd(this));

                ARSCCardSendingSystemInfo arsCCardSendingSystemInfo = new ARSCCardSendingSystemInfo();
                arsCCardSendingSystemInfo.setCmsApplicationCd(AppPreferenceHelper.getCmsApplicationCd(this));
                arsCCardSendingSystemInfo.setSystemId(AppPreferenceHelper.getSystemId(this));
                arsCCardSendingSystemInfo.setSystemName(AppPreferenceHelper.getSystemName(this));
                arsCCardSendingSystemInfo.setSystemVersion(AppPreferenceHelper.getSystemVersion(this));
                arsCCardHeader.setSendingSystemInfo(arsCCardSendingSystemInfo);

                arscCardRequestPayload.setHeader(arsCCardHeader);

                ARSCCardPayload arsCCardPayload = new ARSCCardPayload();
                arsCCardPayload.setCardNumber(cardNumber);
                arsCCardPayload.setExpiryDate(monthSelected + yearSelected);
                arsCCardPayload.setMerchantCode(AppPreferenceHelper.getMerchantCodes(this));
                arsCCardPayload.setOrderNumber(AppPreferenceHelper.getOrderNumber(this));
                arsCCardPayload.setPostalCode(etZipCode.getText().toString().trim());

                arscCardRequestPayload.setPayload(arsCCardPayload);


                request.setCardRequestPayload(arscCardRequestPayload);

                getARSSDKServiceRequest().validateCCard(request, AppPreferenceHelper.getSPDTokenizerService(this), AppPreferenceHelper.getCCL7GenToken(this),
                        AppPreferenceHelper.getCCL7PassCode(this), new SDKListener<ARSCreditCardResponse>() {

                            @Override
                            public void onSuccess(ARSCreditCardResponse arsCreditCardResponse) {
                                // The ARSCCardInfo object combines the billing ZIP code and expiry
                                // from the form, brand, masked number, level-3 indicator and token
                                // reference from the response, the stored merchant code, and the
                                // displayed total text as the transaction amount.
                                arscCardInfo = new ARSCCardInfo();
                                arscCardInfo.setBillingZipCode(etZipCode.getText().toString().trim());
                                arscCardInfo.setCardBrand(arsCreditCardResponse.getPayload().getCardBrand());
                                String expDate = monthSelected + yearSelected;
                                arscCardInfo.setExpirationDate(expDate);
                                arscCardInfo.setMaskedCardNumber(arsCreditCardResponse.getPayload().getMaskedCardNumber());
                                arscCardInfo.setPaymentMerchantId(AppPreferenceHelper.getMerchantCodes(ConfirmationActivity.this));
                                arscCardInfo.setPurchaseCardLevel3Indicator(arsCreditCardResponse.getPayload().getPurchaseCardLevel3Indicator());
                                arscCardInfo.setTokenRefGuid(arsCreditCardResponse.getPayload().getTokenRefGuid());
                                arscCardInfo.setTransactionAmount(tvTotalAmount.getText().toString());

                                progressBar.setVisibility(View.GONE);
                                getARSSDKServiceRequest().setARSCreditCardInfo(arsCreditCardResponse);

                                makeServiceRequest();

                            }

                            @Override
                            public void onError(ARSSDKError e) {
                                Log.d("11CreditCardCall: ", " " + e.getErrorMessage());
                                progressBar.setVisibility(View.GONE);

                                ARSDialog mARSDialog = ARSDialog.newInstance(null, getString(R.string.invalid_credit_card_details_msg));
                                mARSDialog.show(getFragmentManager(), "error_message");

                                mOnCreateServiceClickListener = null;
                                mAllowCreateServiceCallFlag = true;
                                btnCreateService.setClickable(true);
                                btnCreateService.setOnClickListener(getOnCreateServiceClickListener());
                                enableOrDisableEditMode();
                            }
                        });


            } else {
                // In this case only the guard flag is reset; the button and summary rows keep
                // their current state.
                mAllowCreateServiceCallFlag = true;
            }
        } else {
            mAllowCreateServiceCallFlag = true;
            mOnCreateServiceClickListener = null;
            btnCreateService.setClickable(true);
            btnCreateService.setOnClickListener(getOnCreateServiceClickListener());
            enableOrDisableEditMode();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mPermissionsManager.handleOnRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionGranted, mPermissionDenied)) {
            makeServiceRequest();
        }
    }

    /**
     * Shows the progress bar and dispatches on the service type. Each case builds a payload with
     * the stored session id and the request from getARSServiceRequest, wraps it with the stored
     * access token, and calls that type's create method. Success stores the new session, request
     * and call ids, then navigates on; error shows the customer care dialog and re-enables
     * submission.
     */
    public void makeServiceRequest() {

        progressBar.setVisibility(View.VISIBLE);

        ARSServiceRequest mARSServiceRequest = null;
        ARSCreateServiceRequestPayload createServiceRequestPayload = null;
        ARSCreateServiceRequest createrequest = null;
        switch (getARSSDKServiceRequest().getSelectedServiceTypeId()) {
            // Fuel delivery goes to createGasServiceRequest; its options carry the stored fuel
            // type.
            case 1:
                //ARS Request
                mARSServiceRequest = getARSServiceRequest(getARSSDKServiceRequest().getSelectedServiceTypeId());
                createServiceRequestPayload = new ARSCreateServiceRequestPayload();
                createServiceRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(ConfirmationActivity.this));
                createServiceRequestPayload.setServiceRequest(mARSServiceRequest);
                ARSCreateServiceRequest request = new ARSCreateServiceRequest();
                request.setAccessToken(AppPreferenceHelper.getRescueAccessToken(ConfirmationActivity.this));
                request.setCreateServiceRequest(createServiceRequestPayload);
                getConsumerApplication().getARSSDKServiceRequest().createGasServiceRequest(request, new SDKListener<ARSCreateServiceRequestResponse>() {
                    @Override
                    public void onError(ARSSDKError e) {
                        progressBar.setVisibility(View.GONE);
                        Utils.callCustomerCareDialog(ConfirmationActivity.this);
                        ARSWLAppLogger.debugLog("ErrorGasReq" + e.getErrorMessage());
                        enableServiceRequest();
                        enableOrDisableEditMode();
                    }

                    @Override
                    public void onSuccess(ARSCreateServiceRequestResponse response) {
                        mAllowCreateServiceCallFlag = true;

                        try {
                            // The session id from the response replaces the stored one. The
                            // request and call ids are saved for later screens, and the service is
                            // marked as existing only after navigation has been started.
                            AppPreferenceHelper.setRescueSessionId(ConfirmationActivity.this, ((ARSCreateServiceRequestResponse) response).getSessionId());
                            getARSSDKServiceRequest().setARSCreateServiceRequestResponse((ARSCreateServiceRequestResponse) response);
                            AppPreferenceHelper.setRescueRequestId(getApplicationContext(), ((ARSCreateServiceRequestResponse) response).getRequestId());
                            AppPreferenceHelper.setRescueCallId(ConfirmationActivity.this, ((ARSCreateServiceRequestResponse) response).getCallId());
                            navigateToNextActivity();
                            AppPreferenceHelper.setServiceExist(ConfirmationActivity.this, true);
                            progressBar.setVisibility(View.GONE);
                            if ("release".contains("debug")) {
                                Toast.makeText(ConfirmationActivity.this, "Call Id : " + response.getCallId(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Any exception in the success block is caught. The flag set here
                            // makes onResume navigate to the next screen.
                            mNavigateToServiceInProgress = true;
                        }
                    }
                });
                break;
            // Flat tire goes to createTireServiceRequest, with the fixed tire options from
            // getARSTire.
            case 2:
                //ARS Request
                mARSServiceRequest = getARSServiceRequest(getARSSDKServiceRequest().getSelectedServiceTypeId());
                createServiceRequestPayload = new ARSCreateServiceRequestPayload();
                createServiceRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(ConfirmationActivity.this));
                createServiceRequestPayload.setServiceRequest(mARSServiceRequest);
                ARSCreateServiceRequest requestTire = new ARSCreateServiceRequest();
                requestTire.setAccessToken(AppPreferenceHelper.getRescueAccessToken(ConfirmationActivity.this));
                requestTire.setCreateServiceRequest(createServiceRequestPayload);
                getConsumerApplication().getARSSDKServiceRequest().createTireServiceRequest(requestTire, new SDKListener<ARSCreateServiceRequestResponse>() {
                    @Override
                    public void onError(ARSSDKError e) {
                        progressBar.setVisibility(View.GONE);
                        Utils.callCustomerCareDialog(ConfirmationActivity.this);
                        ARSWLAppLogger.debugLog("ErrorTireReq  " + e.getErrorMessage());
                        enableServiceRequest();
                        enableOrDisableEditMode();
                    }

                    @Override
                    public void onSuccess(ARSCreateServiceRequestResponse response) {
                        mAllowCreateServiceCallFlag = true;

                        try {
                            AppPreferenceHelper.setRescueSessionId(ConfirmationActivity.this, (response).getSessionId());
                            getARSSDKServiceRequest().setARSCreateServiceRequestResponse(response);
                            AppPreferenceHelper.setRescueRequestId(getApplicationContext(), (response).getRequestId());
                            AppPreferenceHelper.setRescueCallId(ConfirmationActivity.this, response.getCallId());
                            navigateToNextActivity();
                            AppPreferenceHelper.setServiceExist(ConfirmationActivity.this, true);
                            progressBar.setVisibility(View.GONE);
                            if ("release".contains("debug")) {
                                Toast.makeText(ConfirmationActivity.this, "Call Id : " + response.getCallId(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            mNavigateToServiceInProgress = true;
                        }
                    }
                });
                break;
            // Tow goes to createTowServiceRequest. Its body has no service options but does carry
            // a destination built from the tow location.
            case 3:
                //ARS Request
                mARSServiceRequest = getARSServiceRequest(getARSSDKServiceRequest().getSelectedServiceTypeId());
                createServiceRequestPayload = new ARSCreateServiceRequestPayload();
                createServiceRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(ConfirmationActivity.this));
                createServiceRequestPayload.setServiceRequest(mARSServiceRequest);
                ARSCreateServiceRequest requestTow = new ARSCreateServiceRequest();
                requestTow.setAccessToken(AppPreferenceHelper.getRescueAccessToken(ConfirmationActivity.this));
                requestTow.setCreateServiceRequest(createServiceRequestPayload);
                getConsumerApplication().getARSSDKServiceRequest().createTowServiceRequest(requestTow, new SDKListener<ARSCreateServiceRequestResponse>() {
                    @Override
                    public void onError(ARSSDKError e) {
                        progressBar.setVisibility(View.GONE);
                        ARSWLAppLogger.debugLog("ErrorTowReq " + e.getErrorMessage());
                        Utils.callCustomerCareDialog(ConfirmationActivity.this);
                        enableServiceRequest();
                        enableOrDisableEditMode();
                    }

                    @Override
                    public void onSuccess(ARSCreateServiceRequestResponse response) {
                        mAllowCreateServiceCallFlag = true;
                        try {
                            AppPreferenceHelper.setRescueSessionId(ConfirmationActivity.this, ((ARSCreateServiceRequestResponse) response).getSessionId());
                            getARSSDKServiceRequest().setARSCreateServiceRequestResponse((ARSCreateServiceRequestResponse) response);
                            AppPreferenceHelper.setRescueRequestId(getApplicationContext(), ((ARSCreateServiceRequestResponse) response).getRequestId());
                            AppPreferenceHelper.setRescueCallId(ConfirmationActivity.this, ((ARSCreateServiceRequestResponse) response).getCallId());
                            navigateToNextActivity();
                            AppPreferenceHelper.setServiceExist(ConfirmationActivity.this, true);
                            progressBar.setVisibility(View.GONE);
                            if ("release".contains("debug")) {
                                Toast.makeText(ConfirmationActivity.this, "Call Id : " + response.getCallId(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            mNavigateToServiceInProgress = true;
                        }
                    }
                });
                break;
            // Jump start goes to createBatteryServiceRequest. Its options report whether the
            // vehicle stopped while driving.
            case 4:
                //ARS Request
                mARSServiceRequest = getARSServiceRequest(getARSSDKServiceRequest().getSelectedServiceTypeId());
                createServiceRequestPayload = new ARSCreateServiceRequestPayload();
                createServiceRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(ConfirmationActivity.this));
                createServiceRequestPayload.setServiceRequest(mARSServiceRequest);
                ARSCreateServiceRequest requestBattery = new ARSCreateServiceRequest();
                requestBattery.setAccessToken(AppPreferenceHelper.getRescueAccessToken(ConfirmationActivity.this));
                requestBattery.setCreateServiceRequest(createServiceRequestPayload);
                getConsumerApplication().getARSSDKServiceRequest().createBatteryServiceRequest(requestBattery, new SDKListener<ARSCreateServiceRequestResponse>() {
                    @Override
                    public void onError(ARSSDKError e) {
                        progressBar.setVisibility(View.GONE);
                        Utils.callCustomerCareDialog(ConfirmationActivity.this);
                        ARSWLAppLogger.debugLog("ErrorBatteryReq" + e.getErrorMessage());
                        enableServiceRequest();
                        enableOrDisableEditMode();
                    }

                    @Override
                    public void onSuccess(ARSCreateServiceRequestResponse response) {
                        mAllowCreateServiceCallFlag = true;

                        try {
                            AppPreferenceHelper.setRescueSessionId(ConfirmationActivity.this, (response).getSessionId());
                            getARSSDKServiceRequest().setARSCreateServiceRequestResponse(response);
                            AppPreferenceHelper.setRescueRequestId(getApplicationContext(), (response).getRequestId());
                            AppPreferenceHelper.setRescueCallId(ConfirmationActivity.this, response.getCallId());
                            navigateToNextActivity();
                            AppPreferenceHelper.setServiceExist(ConfirmationActivity.this, true);
                            progressBar.setVisibility(View.GONE);
                            if ("release".contains("debug")) {
                                Toast.makeText(ConfirmationActivity.this, "Call Id : " + response.getCallId(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            mNavigateToServiceInProgress = true;
                        }

                    }
                });
                break;
            // Lockout goes to createLockoutServiceRequest, with the fixed keys-in-vehicle lockout
            // type.
            case 6:
                //ARS Request
                mARSServiceRequest = getARSServiceRequest(getARSSDKServiceRequest().getSelectedServiceTypeId());
                createServiceRequestPayload = new ARSCreateServiceRequestPayload();
                createServiceRequestPayload.setSessionId(AppPreferenceHelper.getRescueSessionId(ConfirmationActivity.this));
                createServiceRequestPayload.setServiceRequest(mARSServiceRequest);
                ARSCreateServiceRequest requestLockOut = new ARSCreateServiceRequest();
                requestLockOut.setAccessToken(AppPreferenceHelper.getRescueAccessToken(ConfirmationActivity.this));
                requestLockOut.setCreateServiceRequest(createServiceRequestPayload);
                getConsumerApplication().getARSSDKServiceRequest().createLockoutServiceRequest(requestLockOut, new SDKListener<ARSCreateServiceRequestResponse>() {
                    @Override
                    public void onError(ARSSDKError e) {
                        progressBar.setVisibility(View.GONE);
                        Utils.callCustomerCareDialog(ConfirmationActivity.this);
                        ARSWLAppLogger.debugLog("ErrorLockoutReq" + e.getErrorMessage());
                        enableServiceRequest();
                        enableOrDisableEditMode();
                    }

                    @Override
                    public void onSuccess(ARSCreateServiceRequestResponse response) {
                        mAllowCreateServiceCallFlag = true;

                        try {
                            AppPreferenceHelper.setRescueSessionId(ConfirmationActivity.this, ((ARSCreateServiceRequestResponse) response).getSessionId());
                            getARSSDKServiceRequest().setARSCreateServiceRequestResponse((ARSCreateServiceRequestResponse) response);
                            AppPreferenceHelper.setRescueRequestId(getApplicationContext(), ((ARSCreateServiceRequestResponse) response).getRequestId());
                            AppPreferenceHelper.setRescueCallId(ConfirmationActivity.this, ((ARSCreateServiceRequestResponse) response).getCallId());
                            navigateToNextActivity();
                            AppPreferenceHelper.setServiceExist(ConfirmationActivity.this, true);
                            progressBar.setVisibility(View.GONE);
                            if ("release".contains("debug")) {
                                Toast.makeText(ConfirmationActivity.this, "Call Id : " + response.getCallId(), Toast.LENGTH_LONG).show();
                                ARSWLAppLogger.debugLog("Call Id : " + response.getCallId());
                            }
                        } catch (Exception e) {
                            mNavigateToServiceInProgress = true;
                        }

                    }
                });
                break;
            // Any other id sends nothing. The progress bar shown above stays visible.
            default:
                break;
        }
    }

    /**
     * Restores the submit button with a freshly built listener. The row clickability is not
     * touched here, so callers follow this with enableOrDisableEditMode.
     */
    private void enableServiceRequest() {

        mOnCreateServiceClickListener = null;
        mAllowCreateServiceCallFlag = true;
        btnCreateService.setClickable(true);
        btnCreateService.setOnClickListener(getOnCreateServiceClickListener());
    }

    /**
     * Resets both permission messages to their defaults, then asks for the phone permission with a
     * fixed rationale text.
     */
    private void initPermissions() {
        setPermissionDenied(null);
        setPermissionGranted(null);

        mPermissionsManager.requestPhonePermission("We require your phone information.", "Okay");
    }

    /**
     * mConsumerApplication is assigned before getETA and initView, which both read it. The ETA
     * call is started before the views exist, and its callback writes to tvETA, which initView
     * binds.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);

        activity = this;

        mConsumerApplication = getConsumerApplication();
        getETA();
        mPermissionsManager = new PermissionsManager(this, findViewById(android.R.id.content));
        initView();
        // For a guest user of either partner app, a new session is created when the stored state
        // and the manually entered state are both present and differ, ignoring case.
        if (("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) && AppPreferenceHelper.getContinueAsGuest(this)) {
            if (AppPreferenceHelper.getState(this) != null && AppPreferenceHelper.getManualState(this) != null && !AppPreferenceHelper.getState(this).equalsIgnoreCase(AppPreferenceHelper.getManualState(this))) {
                createNewSession();
            }
        }
    }

    /**
     * Opens a new SDK session with client credentials chosen by build environment. The payload
     * sends the PPU flag "Y" and the disablement coordinates as string key/value pairs. On success
     * it stores the session id, merchant code and environment values, and records the session
     * expiry.
     */
    public void createNewSession() {

        final ARSCreateSessionNewRequest mARSCreateSessionRequest = new ARSCreateSessionNewRequest();

        if ("release".contains("release") || AppPreferenceHelper.getBuildEnvironment(this).contains("PD")) {
            mARSCreateSessionRequest.setClientId(getString(R.string.rescue_client_id_prod));
            mARSCreateSessionRequest.setClientSecret(getString(R.string.rescue_client_secret_prod));
            ARSWLAppLogger.debugLog("ItscameToPROD   yesItsCame");
        } else {
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon)) || "com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                mARSCreateSessionRequest.setClientId(getString(R.string.client_id_sandbox));
                mARSCreateSessionRequest.setClientSecret(getString(R.string.client_secret_sandbox));
            } else {


                if ("release".contains("debug") || AppPreferenceHelper.getBuildEnvironment(this).equalsIgnoreCase("QA")) {
                    mARSCreateSessionRequest.setClientId(getString(R.string.client_id_qa));
                    mARSCreateSessionRequest.setClientSecret(getString(R.string.client_secret_qa));
                } else {
                    if ("release".contains("debug") || AppPreferenceHelper.getBuildEnvironment(this).equalsIgnoreCase("QA2")) {
                        mARSCreateSessionRequest.setClientId(getString(R.string.client_id_dev));
                        mARSCreateSessionRequest.setClientSecret(getString(R.string.client_secret_dev));

                    } else {
                        if ("release".contains("debug") || AppPreferenceHelper.getBuildEnvironment(this).equalsIgnoreCase("SANDBOX")) {
                            mARSCreateSessionRequest.setClientId(getString(R.string.client_id_sandbox));
                            mARSCreateSessionRequest.setClientSecret(getString(R.string.client_secret_sandbox));
                        } else {
                            mARSCreateSessionRequest.setClientId(getString(R.string.client_id_qa));
                            mARSCreateSessionRequest.setClientSecret(getString(R.string.client_secret_qa));
                        }
                    }
                }
            }
        }
        ARSCreateSessionRequestPayload arsCreateSessionRequestPayload = new ARSCreateSessionRequestPayload();
        arsCreateSessionRequestPayload.setAppId("APP_ID_PLACEHOLDER");
        List<ARSOtherInfo> arsOtherInfo = new ArrayList<>();
        ARSOtherInfo status = new ARSOtherInfo();
        ARSOtherInfo lat = new ARSOtherInfo();
        ARSOtherInfo lon = new ARSOtherInfo();
        status.setKey("ppuflag");
        status.setValue("Y");
        arsOtherInfo.add(status);
        lat.setKey("disablementlatitude");
        lat.setValue(String.valueOf(AppPreferenceHelper.getDisablementLocation(this).latitude));
        arsOtherInfo.add(lat);
        lon.setKey("disablementlongitude");
        lon.setValue(String.valueOf((AppPreferenceHelper.getDisablementLocation(this).longitude)));
        arsOtherInfo.add(lon);
        arsCreateSessionRequestPayload.setOtherInfo(arsOtherInfo);
        mARSCreateSessionRequest.setCreateSessionRequestPayload(arsCreateSessionRequestPayload);
        getConsumerApplication().getARSSDKServiceRequest().createNewSession(mARSCreateSessionRequest, new SDKListener<ARSSessionModel>() {
            @Override
            public void onError(ARSSDKError error) {
                ARSWLAppLogger.debugLog("ARSConsumerCreate new session error" + error.getErrorMessage() + " code : " + error.getErrorCode());
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ARSSessionModel response) {
                AppPreferenceHelper.setRescueSessionId(ConfirmationActivity.this, response.getSessionId());
                AppPreferenceHelper.setMerchantCodes(ConfirmationActivity.this, response.getMerchantId());
                Log.d("checkingmerchint", "" + response.getMerchantId());

                Utils.setEnvironmentVars(ConfirmationActivity.this, response.getEnvironmentVars());
                ARSWLAppLogger.debugLog("Confirmation" + AppPreferenceHelper.getRescueSessionId(ConfirmationActivity.this));
                getConsumerApplication().getAuthenticationObject().setARSSessionExpiry();
                progressBar.setVisibility(View.GONE);
                // Reattaches the cached submit listener. Because the field is not nulled first,
                // this is the same instance as before.
                btnCreateService.setOnClickListener(getOnCreateServiceClickListener());

            }

        });

    }

    public boolean getHasBenefits() {
        return mHasBenefits;
    }

    public void setHasBenefits(boolean hasBenefits) {
        mHasBenefits = hasBenefits;
    }

    public String getIsLoggedIn() {
        return mIsLoggedIn;
    }

    public void setIsLoggedIn(String isLoggedIn) {
        mIsLoggedIn = isLoggedIn;
    }

    /**
     * These setters write the expiry selections directly, without changing what the spinners show.
     */
    public void setMonthSelected(String monthSelected) {
        this.monthSelected = monthSelected;
    }

    public void setYearSelected(String yearSelected) {
        this.yearSelected = yearSelected;
    }


    /**
     * Sets both flags from the session and user state. For example, a non-empty session id gives
     * logged in "Y" and PPU "N". If isValidUser is false, both are forced back to "N" and "Y"
     * regardless. initView can then change mIsPPU again according to the benefit flags.
     */
    public void initPPUAndLoginFlag() {
        if (getConsumerApplication().getARSSDKServiceRequest().getBenefitsInfoModel() != null) {
            mHasBenefits = AppPreferenceHelper.getHasBenefit(this);
            mVZWHasBenefits = AppPreferenceHelper.getVZWHasBenefit(this);
        }
        if (mConsumerApplication.getSessionId() != null && mConsumerApplication.getSessionId().length() != 0 || !"com.syvadex.ars.speed".contains(getString(R.string.app_id_amc))) {

            mIsLoggedIn = "Y";
            mIsPPU = "N";
        } else {
            mIsLoggedIn = "N";
            mIsPPU = "Y";
        }

        if (!AppPreferenceHelper.isValidUser(ConfirmationActivity.this)) {
            mIsLoggedIn = "N";
            mIsPPU = "Y";

        }
    }

    /**
     * Clears the editing mark that the row taps set. If a successful submit could not finish its
     * navigation, navigation is retried here.
     */
    protected void onResume() {
        super.onResume();

        mConsumerApplication.isEditingRequest(false);
        if (mNavigateToServiceInProgress) {
            navigateToNextActivity();
        }
    }


    /**
     * Reads the saved vehicle from preferences on each call and forces its equipment class to
     * "Light" before returning it.
     */
    public ARSVehicle getVehicleInfoModel1() {
        ARSVehicle resultVehicle = AppPreferenceHelper.getVehicleInfo1(this);
        resultVehicle.setEquipmentClass("Light");
        return resultVehicle;
    }

    /**
     * A null argument selects the default "Permission Denied" text; the setter below does the same
     * with "Permission Granted".
     */
    public void setPermissionDenied(String permissionDenied) {

        if (permissionDenied == null) {
            mPermissionDenied = "Permission Denied";
        } else {
            mPermissionDenied = permissionDenied;
        }
    }

    public void setPermissionGranted(String permissionGranted) {
        if (permissionGranted == null) {
            mPermissionGranted = "Permission Granted";
        } else {
            mPermissionGranted = permissionGranted;
        }
    }

    /**
     * Requests an ETA for the stored disablement point and partner code. When no point is stored,
     * the coordinates are left unset. Both outcomes go through Utils.setETA; only success rewrites
     * the ETA label, using the tow ETA for type 3 and the non-tow ETA otherwise.
     */
    private void getETA() {
        ARSGetETAModel mARSGetETAModel = new ARSGetETAModel();
        mARSGetETAModel.setAccessToken(AppPreferenceHelper.getRescueAccessToken(this));
        if (AppPreferenceHelper.getDisablementLocation(this) != null) {
            mARSGetETAModel.setLatitude(AppPreferenceHelper.getDisablementLocation(this).latitude);
            mARSGetETAModel.setLongitude(AppPreferenceHelper.getDisablementLocation(this).longitude);
        }
        mARSGetETAModel.setPartnerCode(getString(R.string.partner_code));


        mConsumerApplication.getARSSDKServiceRequest().getETA(mARSGetETAModel, new SDKListener<ARSGetETAResponse>() {
            @Override
            public void onError(ARSSDKError e) {
                Utils.setETA(ConfirmationActivity.this, null);
            }

            @Override
            public void onSuccess(ARSGetETAResponse response) {
                Utils.setETA(ConfirmationActivity.this, response);
                // decide to set ETA according  to service
                if (mConsumerApplication.getARSSDKServiceRequest().getSelectedServiceTypeId() == 3) {
                    tvETA.setText(Utils.getTowETA());
                } else {
                    tvETA.setText(Utils.getNonTowETA());
                }
            }
        });
    }
}
