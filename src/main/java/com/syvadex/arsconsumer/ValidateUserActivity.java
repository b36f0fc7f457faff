/*
 * Screen where a user proves membership, continues as a guest, or skips ahead. The form and checks
 * are chosen in onCreate by which app-id string resource is contained in a fixed package string.
 * onCreate binds the views, requests an access token when preferences lack one, shows one of two
 * forms and wires the register button to one of two click builders. Each builder runs
 * isValidCredentials, fills a JavaServicesCustomerRequestModel and hands it to the shared
 * JavaServicesNetworkRequest. The outcome arrives in onRegistrationSuccess or
 * onRegistrationFailure, which store values through AppPreferenceHelper and show an ARSDialog.
 * Text watchers call toggleNextButton on each edit, and one flavor hosts a VehicleDetailsFragment
 * whose year and make choices fetch makes and then models through the SDK.
 */
package com.syvadex.arsconsumer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleMakesRequest;
import com.syvadex.ars.roadsideservices.models.request.ARSGetVehicleModelsRequest;
import com.syvadex.ars.roadsideservices.models.response.ARSGetAccessTokenResponse;
import com.syvadex.arsconsumer.model.JavaServicesCustomerRequestModel;
import com.syvadex.arsconsumer.network.JavaServicesNetworkRequest;
import com.syvadex.arsconsumer.network.JavaServicesRegistrationUICallback;
import com.syvadex.arsconsumer.network.JavaServicesVehiclesUICallback;
import com.syvadex.arsconsumer.util.ARSWLAppLogger;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.fragment.VehicleDetailsFragment;
import com.syvadex.arsconsumerui.listener.ARSDialogListener;
import com.syvadex.arsconsumerui.listener.OnMakeSpinnerSelectedListener;
import com.syvadex.arsconsumerui.listener.OnYearSpinnerSelectedListener;
import com.syvadex.arsconsumerui.model.ColorListItem;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.ColorSpinner;
import com.syvadex.arsconsumerui.view.StringSpinner;
import com.syvadex.arsconsumerui.view.TextWatcher.PhoneNumberTextFormatter;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements both the registration and the vehicle callback interfaces, so the same instance
 * receives the outcome of registerUser and of vehicle add and delete operations; those callbacks
 * only toggle the progress bar, navigate or store preferences.
 */
public class ValidateUserActivity extends BaseActivity implements JavaServicesRegistrationUICallback, JavaServicesVehiclesUICallback {

    /**
     * Log tag for make and model lookup errors; its text differs from the class name, so filter
     * logs by this string.
     */
    private static final String TAG = "VehicleDetailsActivity";
    /**
     * Looked up only during vehicle setup in the vehicle flavor and null in other flavors, so the
     * spinner helpers that call into it must not run elsewhere.
     */
    private VehicleDetailsFragment mVehicleDetailsFragment;
    private ProgressBar mProgressBar;
    /**
     * btValidateUser is the register or log-in button whose listener depends on the flavor;
     * aabtnSkip starts the guest path and is hidden after a successful validation.
     */
    private ActivityActionButton btValidateUser, aabtnSkip;
    private TextView tvCallCustomerCare;
    /**
     * Built once in onCreate with this activity as its argument; every register click reuses it.
     */
    private JavaServicesNetworkRequest mRegisterRequest;
    /**
     * The policy-number form and the membership form; onCreate makes one visible and the other
     * gone, and aarpView is an extra section shown in two of the membership flavors.
     */
    private View aarpForm, encompassForm, aarpView;
    private EditText etFirstName, etLastName;
    /**
     * checkEditTextFields attaches a watcher to every one of these, so each must be bound in
     * onCreate even when its form is hidden.
     */
    private EditText etZipCodeForGoodsam, etZipCodeEncompass, etMembershipId, etPolicyNumber, etPhoneNumber, etMobileNumber;

    /**
     * Assigned only in the vehicle flavor, before vehicle setup passes it to the fragment; null in
     * other flavors.
     */
    private ActivityActionButton btAddVehicle;
    /**
     * Copied from the application's editing flag during vehicle setup; when true, getColorInfo
     * preselects the saved vehicle's color.
     */
    private boolean setupForEditing = false;
    /**
     * Rebuilt on every valid register click, so no field from an earlier attempt carries over.
     */
    private JavaServicesCustomerRequestModel mUserDetails;

    /**
     * Spinner references taken from the fragment during vehicle setup; their lists are filled
     * through the fragment's init methods, not directly here.
     */
    private StringSpinner spVehicleYear;
    private StringSpinner spVehicleMake;
    private StringSpinner spVehicleModel;
    private ColorSpinner csVehicleColor;
    /**
     * Lazy cache for getColorListItems; null until the first call.
     */
    private ArrayList<ColorListItem> mColorListItems;
    /**
     * Hidden together with the skip button after a successful validation.
     */
    private RelativeLayout orTextlayout;
    /**
     * Set to this at the start of onCreate; getAccessToken reads resources and preferences through
     * it, so it must be assigned before that call.
     */
    Context context;
    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The monitoring callback is notified before super.onCreate.
        com.dynatrace.android.callback.Callback.onCreate(this);
        super.onCreate(savedInstanceState);

        // Must precede getAccessToken below, which dereferences this field.
        context=this;
        setContentView(R.layout.activity_validate_user);

        // getSupportActionBar returns null when the theme has no action bar, so it is checked
        // before the title and header drawable are applied.
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("");

            Drawable mDrawable = getResources().getDrawable(R.drawable.actionbar_header_hands);
            getSupportActionBar().setBackgroundDrawable(mDrawable);
        }

        // A token is requested only when the preference key is absent. The request is
        // asynchronous, so the make and model lookups, which read the token from preferences,
        // depend on it having arrived first.
        if(!AppPreferenceHelper.getAppPrefs(this).contains("rescueAccessToken"))
        {
            getAccessToken();
        }

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        btValidateUser = (ActivityActionButton) findViewById(R.id.registerButton);
        tvCallCustomerCare = (TextView) findViewById(R.id.tvCallCustomerCare);
        // setPaintFlags replaces the whole flag set, so this leaves only dithering and drops any
        // other flags, such as underline, set by the layout.
        tvCallCustomerCare.setPaintFlags(Paint.DITHER_FLAG);

        mRegisterRequest = new JavaServicesNetworkRequest(this);

        aarpForm = findViewById(R.id.aarpForm);
        encompassForm = findViewById(R.id.encompassForm);
        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        // The vehicle details section starts hidden in every flavor.
        findViewById(R.id.otherVehicleDetails).setVisibility(View.GONE);

        aabtnSkip = (ActivityActionButton) findViewById(R.id.bSkip);
        aarpView=findViewById(R.id.aarpView);
        orTextlayout=(RelativeLayout) findViewById(R.id.orTextlayout);

        etMembershipId = (EditText) findViewById(R.id.etMembershipId);
        etZipCodeForGoodsam = (EditText) findViewById(R.id.etZipCode);
        etZipCodeEncompass = (EditText) findViewById(R.id.etZipCodeEncompass);
        etPolicyNumber = (EditText) findViewById(R.id.etPolicyNumber);
        etPhoneNumber = (EditText) findViewById(R.id.etEncompassRegisteredMobileNumber);
        etMobileNumber = (EditText) findViewById(R.id.etRegisteredMobileNumber);

        // Flavor choice: the fixed package string is tested for containing each app-id resource in
        // turn. The same test repeats in isValidCredentials, toggleNextButton, both click builders
        // and onRegistrationSuccess, so adding a flavor means updating all of them.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))) {
            encompassForm.setVisibility(View.VISIBLE);
            aarpForm.setVisibility(View.GONE);
            etPolicyNumber = (EditText) findViewById(R.id.etPolicyNumber);
            etPhoneNumber = (EditText) findViewById(R.id.etEncompassRegisteredMobileNumber);

            // The formatter goes on the policy form's phone field here; the membership form's
            // mobile field gets its own further down.
            etPhoneNumber.addTextChangedListener(new PhoneNumberTextFormatter());


            // ENCOMPASS AUTHENTICATE/REGISTER USER
            btValidateUser.setOnClickListener(encompassMembershipRegistration());

        } else {
            encompassForm.setVisibility(View.GONE);
            aarpForm.setVisibility(View.VISIBLE);

            // VERIZON AUTHENTICATE/REGISTER USER
            if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {

                // This flavor relabels the button as log-in, offers the guest option and hides the
                // membership id, so isValidCredentials skips that field because it is not visible.
                btValidateUser.setText(getString(R.string.aarp_log_in));
                aabtnSkip.setVisibility(View.VISIBLE);

                // Must be assigned before the vehicle setup call below, which passes it to the
                // fragment.
                btAddVehicle = (ActivityActionButton) findViewById(R.id.btAddVehicleButton);
                TextView tvInfoMessage = (TextView) findViewById(R.id.tvInfoMessage);

                etMembershipId.setVisibility(View.GONE);

                initVehiclesForVerizon();

            }
            // GOODSAM AUTHENTICATE/REGISTER USER
            else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))) {

                // This flavor shows the extra section and its zip field; isValidCredentials checks
                // that zip only while it is visible.
                aarpView.setVisibility(View.VISIBLE);
                etZipCodeForGoodsam.setVisibility(View.VISIBLE);

            }
            // AARP AUTHENTICATE/REGISTER USER
            else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                // This flavor keeps the membership id visible, so it is validated, and it centers
                // the info message.
                btValidateUser.setText(getString(R.string.aarp_log_in));
                aabtnSkip.setVisibility(View.VISIBLE);
                aarpView.setVisibility(View.VISIBLE);
                TextView tvInfoMessage = (TextView) findViewById(R.id.tvInfoMessage);
                tvInfoMessage.setGravity(Gravity.CENTER_HORIZONTAL);



            }
            // Runs for every membership-form flavor, including one that matched none of the
            // branches above.
            etMobileNumber.addTextChangedListener(new PhoneNumberTextFormatter());
            btValidateUser.setOnClickListener(aarpMembershipRegistration());
        }

        tvCallCustomerCare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                // The stored customer-care number is reduced to digits and dots before dialing,
                // for example '1-234-567 8900' becomes '12345678900'. ACTION_DIAL only opens the
                // dialer with the number filled in, so no call permission is needed.
                dialIntent.setData(Uri.parse("tel:" + AppPreferenceHelper.getCSRContactNumber(ValidateUserActivity.this).replaceAll("[^\\d.]", "")));
                startActivity(dialIntent);
            }
        });
        findViewById(R.id.btSkipVehicleDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The activity finishes before the vehicle list starts, so pressing back from that
                // list does not return here.
                finish();
                startActivity(new Intent(ValidateUserActivity.this, MyVehiclesActivity.class));
            }
        });

        aabtnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The analytics event is logged before the connection check, so it is recorded
                // even when no connection is available.
                logSiteCatalystClickEvent("Continue As Guest");
                if(validateDataConnectionAvailable())
                {
                    // The skip button itself is passed so that the SDK success path can navigate
                    // with that button's own intent.
                    speedInit(aabtnSkip);

                }
            }
        });

        // Runs after all views are bound, because the watchers and toggleNextButton read fields
        // from both forms.
        checkEditTextFields();
    }

    /**
     * Method which is responsible for the Text Change Listeners over edit-text fields
     */
    public void checkEditTextFields() {

        // Every watcher below calls toggleNextButton from onTextChanged and nothing else, so the
        // button state is recomputed on each edit of any field, whichever form is showing.
        etFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                toggleNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                toggleNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                toggleNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etPolicyNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                toggleNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etZipCodeForGoodsam.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                toggleNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etMembershipId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                toggleNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etZipCodeEncompass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                toggleNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                toggleNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Initializes the SDK and continues as a guest user.
     */
    private void speedInit(final ActivityActionButton btn) {

        // Shown before initialize and hidden again in both the success and the error outcome.
        mProgressBar.setVisibility(View.VISIBLE);
        getConsumerApplication().getARSSDKServiceRequest().initialize(getApplicationContext(), new SDKListener<String>() {
            @Override
            public void onSuccess(String mSuccess) {
                mProgressBar.setVisibility(View.GONE);
                // NEW_TASK with CLEAR_TASK makes the next screen start a fresh task, removing this
                // activity and everything beneath it from the back stack.
                btn.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                btn.navigateToNextActivity();
                // Preferences record a guest session: not a validated user, guest flag set, and
                // the SDK's benefits model and service cost are cleared so no earlier member data
                // is carried into the session.
                AppPreferenceHelper.setValidUser(ValidateUserActivity.this, false);
                AppPreferenceHelper.setContinueAsGuest(ValidateUserActivity.this, true);
                getConsumerApplication().getARSSDKServiceRequest().setBenefitsInfoModel(null);
                getConsumerApplication().getARSSDKServiceRequest().setServiceCost(null);
            }

            @Override
            public void onError(ARSSDKError mError) {
                mProgressBar.setVisibility(View.GONE);
                try {
                    // An SDK init failure offers the customer-care dialog instead of moving on.
                    Utils.callCustomerCareDialog(ValidateUserActivity.this);
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Requests an access token for the selected environment and stores it in the preferences.
     */
    public void getAccessToken() {
        String mClientSecret;
        String mClientID;

        // Credential choice: debug builds whose environment does not contain 'PD' pick a pair by
        // environment name, ignoring case. 'QA2' maps to the dev pair and any unknown name to QA;
        // every other build uses production. For example, a debug build with 'sandbox' uses the
        // sandbox pair, while a release build set to 'QA' still uses production.
        if (BuildConfig.BUILD_TYPE.contains("debug") && !AppPreferenceHelper.getBuildEnvironment(context).contains("PD")) {
            if (AppPreferenceHelper.getBuildEnvironment(this).equalsIgnoreCase("QA")) {
                mClientID = context.getString(R.string.client_id_qa);
                mClientSecret = context.getString(R.string.client_secret_qa);
            } else if (AppPreferenceHelper.getBuildEnvironment(this).equalsIgnoreCase("QA2")) {
                mClientID = context.getString(R.string.client_id_dev);
                mClientSecret = context.getString(R.string.client_secret_dev);
            } else if (AppPreferenceHelper.getBuildEnvironment(this).equalsIgnoreCase("SANDBOX")) {
                mClientID = context.getString(R.string.client_id_sandbox);
                mClientSecret = context.getString(R.string.client_secret_sandbox);
            } else {
                mClientID = context.getString(R.string.client_id_qa);
                mClientSecret = context.getString(R.string.client_secret_qa);
            }
        } else {
            mClientID = context.getString(R.string.rescue_client_id_prod);
            mClientSecret = context.getString(R.string.rescue_client_secret_prod);
            ARSWLAppLogger.debugLog("ItscameToPROD   yesItsCame");
        }
        // The SDK call takes the secret before the id. Only the token string is persisted on
        // success; a failure is only logged, so the preference stays absent and the next onCreate
        // requests a token again.
        getConsumerApplication().getARSSDKServiceRequest().getAccessToken(mClientSecret, mClientID, new SDKListener<ARSGetAccessTokenResponse>() {
            @Override
            public void onSuccess(ARSGetAccessTokenResponse mSuccess) {
                AppPreferenceHelper.setRescueAccessToken(ValidateUserActivity.this, mSuccess.getAccessToken());
                ARSWLAppLogger.debugLog("11AccessToken received");
            }

            @Override
            public void onError(ARSSDKError mError) {
                ARSWLAppLogger.debugLog("ARSConsumer ... Get Access Token" + mError.getErrorMessage().toString() + " code : " + mError.getErrorCode());


            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On every touch event, including moves, the soft keyboard is hidden if some view holds
        // focus. The event is then dispatched normally, and returning super's result keeps taps
        // reaching the views.
        View view = ValidateUserActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Method which is responsible for handling the Button click on Register/Validate User Screen
     */
    private View.OnClickListener encompassMembershipRegistration() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validates all the editText fields before registering
                if (isValidCredentials()) {

                    // Only the policy number, the phone with special characters stripped, and the
                    // zip go into the request; the names are validated but not copied into it.
                    mUserDetails = new JavaServicesCustomerRequestModel();
                    mUserDetails.mPolicyNumber = etPolicyNumber.getText().toString();

                    mUserDetails.mMobileNumber = Utils.getPhoneNumberWithoutSpecialCharacter(etPhoneNumber.getText().toString());

                    mUserDetails.mZipCode = etZipCodeEncompass.getText().toString();

                    // Without a connection nothing is sent and the progress bar stays hidden.
                    if (NetworkValidation.validateDataConnectionAvailable(ValidateUserActivity.this)) {
                        showProgressBar();
                        // The request object was built with this activity, which implements the
                        // registration callback interface; onRegistrationSuccess and
                        // onRegistrationFailure both hide the bar again.
                        mRegisterRequest.registerUser(mUserDetails);
                    }
                }
            }
        };
    }

    /**
     * Builds the membership-form listener. Two flavors send the names plus flavor-specific member
     * and phone fields, and the vehicle flavor sends the names and the mobile number only. A click
     * in any other flavor sends nothing.
     */
    private View.OnClickListener aarpMembershipRegistration() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When this test fails, the else-if below runs isValidCredentials again before
                // checking its own flavor, so field errors can be set a second time.
                if (isValidCredentials() && ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp)) ||
                        "com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam)))) {

                    mUserDetails = new JavaServicesCustomerRequestModel();

                    mUserDetails.mFirstName = etFirstName.getText().toString();
                    mUserDetails.mLastName = etLastName.getText().toString();

                    // The zip flavor fills its own separate request fields for zip, member id and
                    // mobile rather than the shared ones.
                    if("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
                        mUserDetails.mMemberId = etMembershipId.getText().toString();
                        mUserDetails.mMobileNumber = Utils.getPhoneNumberWithoutSpecialCharacter(etMobileNumber.getText().toString());
                    } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))) {
                        mUserDetails.mZip = etZipCodeForGoodsam.getText().toString();
                        mUserDetails.mMemberIdGoodSam = etMembershipId.getText().toString();
                        mUserDetails.mMobileNumberGoodSam = Utils.getPhoneNumberWithoutSpecialCharacter(etMobileNumber.getText().toString());
                    }

                    if (NetworkValidation.validateDataConnectionAvailable(ValidateUserActivity.this)) {
                        showProgressBar();
                        mRegisterRequest.registerUser(mUserDetails);
                    }
                } else if (isValidCredentials() && "com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {

                    // No member id is sent because this flavor hides that field;
                    // onRegistrationSuccess later stores the unformatted mobile number as the
                    // member id.
                    mUserDetails = new JavaServicesCustomerRequestModel();

                    mUserDetails.mFirstName = etFirstName.getText().toString();
                    mUserDetails.mLastName = etLastName.getText().toString();
                    mUserDetails.mMobileNumber = Utils.getPhoneNumberWithoutSpecialCharacter(etMobileNumber.getText().toString());

                    if (NetworkValidation.validateDataConnectionAvailable(ValidateUserActivity.this)) {
                        showProgressBar();
                        mRegisterRequest.registerUser(mUserDetails);
                    }
                }
            }
        };
    }

    /**
     * Returns true only when every applicable field matches its regex. The && chain stops at the
     * first failure, so only that field gets an error: with an empty first name, the first check
     * calls setError and nothing after it runs. Names are always checked. Outside the policy
     * flavor, the membership id is checked while visible and the mobile number always. In the
     * policy flavor, the visible policy number (against the membership id regex), phone and zip
     * are checked, and the zip flavor checks its zip while visible.
     */
    public boolean isValidCredentials() {
        return validateFieldWithRegex(etFirstName, getString(R.string.first_name_error_message), getString(R.string.first_name_regex))
                && validateFieldWithRegex(etLastName, getString(R.string.last_name_error_message), getString(R.string.last_name_regex))
                && ("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass)) || (!(etMembershipId != null && etMembershipId.getVisibility() == View.VISIBLE) ||
                validateFieldWithRegex(etMembershipId, getString(R.string.membership_id_error_message), getString(R.string.membership_id_regex))))

                && (!("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass)) && (etPolicyNumber != null && etPolicyNumber.getVisibility() == View.VISIBLE))
                || validateFieldWithRegex(etPolicyNumber, getString(R.string.policy_id_error_message), getString(R.string.membership_id_regex)))

                && ("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass)) || (!(etMobileNumber != null)
                || validateFieldWithRegex(etMobileNumber, getString(R.string.mobile_number_error_message), getString(R.string.mobilenumber_regex))))

                && (!("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass)) && (etPhoneNumber != null && etPhoneNumber.getVisibility() == View.VISIBLE))
                || validateFieldWithRegex(etPhoneNumber, getString(R.string.mobile_number_error_message), getString(R.string.mobilenumber_regex)))

                && (!("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam)) && (etZipCodeForGoodsam != null && etZipCodeForGoodsam.getVisibility() == View.VISIBLE))
                || validateFieldWithRegex(etZipCodeForGoodsam, getString(R.string.zip_code_error_message), getString(R.string.zipcode_regex)))

                && (!("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass)) && (etZipCodeEncompass != null && etZipCodeEncompass.getVisibility() == View.VISIBLE))
                || validateFieldWithRegex(etZipCodeEncompass, getString(R.string.zip_code_error_message), getString(R.string.zipcode_regex)));
    }

    /**
     * Checks the trimmed text of the field against the regex and shows the error message on mismatch.
     */
    public boolean validateFieldWithRegex(@NonNull EditText enteredEditText, String errorMessage, String regex) {

        // String.matches requires the whole trimmed text to match, not just part of it;
        // surrounding spaces are ignored for the test but left in the field.
        if (enteredEditText.getText().toString().trim().matches(regex)) {
            return true;
        } else {
            // The message is shown on the field itself, and false makes the caller's && chain stop
            // here.
            enteredEditText.setError(errorMessage);
            return false;
        }
    }

    /**
     * Both helpers look the bar up by id each time; it is the same view held in mProgressBar.
     */
    public void showProgressBar() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void onRegistrationSuccess(JSONObject response) {
        hideProgressBar();

        // Per-flavor persistence: the vehicle flavor stores the unformatted mobile number from
        // preferences as the member id. The policy flavor stores trimmed names and the policy
        // number as member id. The zip flavor stores member id and zip, and the remaining
        // membership flavor stores only the member id.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))) {
            AppPreferenceHelper.setMemberId(ValidateUserActivity.this, AppPreferenceHelper.getMobileNumberWithoutFormat(ValidateUserActivity.this));
        } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))) {
            AppPreferenceHelper.setFirstName(ValidateUserActivity.this, etFirstName.getText().toString().trim());
            AppPreferenceHelper.setLastName(ValidateUserActivity.this, etLastName.getText().toString().trim());
            AppPreferenceHelper.setMemberId(ValidateUserActivity.this, etPolicyNumber.getText().toString());
        } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))) {
            AppPreferenceHelper.setMemberId(ValidateUserActivity.this, etMembershipId.getText().toString());
            AppPreferenceHelper.setZIPCode(ValidateUserActivity.this, etZipCodeForGoodsam.getText().toString());
        }
        else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))) {
            AppPreferenceHelper.setMemberId(ValidateUserActivity.this, etMembershipId.getText().toString());
        }

        // Leaving this screen is left to the dialog; meanwhile the guest button and its separator
        // are hidden, so no guest path remains on this screen after success.
        showDialogForSuccessfulValidation();

        aabtnSkip.setVisibility(View.GONE);

        orTextlayout.setVisibility(View.GONE);




    }

    public void showDialogForSuccessfulValidation() {
        try {
            // The message is the success template with the short app name filled into its format
            // placeholder.
            ARSDialog mDialog = ARSDialog.newInstance(null, String.format(getString(R.string.validation_success_message), getString(R.string.app_name_short)),
                    new ARSDialogListener() {
                        // The parcel methods are required by the listener type and write nothing.
                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel parcel, int i) {

                        }

                        @Override
                        public void onPositiveClicked() {
                            // Starting SelectServiceActivity and then finishing removes this
                            // screen from the back stack.
                            startActivity(new Intent(ValidateUserActivity.this, SelectServiceActivity.class));
                            finish();
                        }

                        @Override
                        public void onNegativeClicked() {

                        }
                    });
            // If showing fails, the screen moves on as the positive button would.
            mDialog.show(getFragmentManager(), "");
        } catch (Exception e) {
            startActivity(new Intent(ValidateUserActivity.this, SelectServiceActivity.class));
            finish();
        }
    }

    @Override
    public void onRegistrationFailure(VolleyError error, boolean isValidationError) {
        hideProgressBar();

        // No dialog appears if the connection is down when the failure arrives; otherwise the
        // request's flag picks the validation or the technical message.
        if (NetworkValidation.validateDataConnectionAvailable(this)) {

            if (isValidationError)
                showDialogForValidationFailure();
            else
                showDialogForTechnicalIssue();
        }
    }

    /**
     * Both failure dialogs only inform: their positive and negative callbacks do nothing here, so
     * the user stays on the form to correct and retry.
     */
    public void showDialogForValidationFailure() {
        try {
            ARSDialog mDialog = ARSDialog.newInstance(null, getString(R.string.validation_failure_message),
                    new ARSDialogListener() {
                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel parcel, int i) {

                        }

                        @Override
                        public void onPositiveClicked() {
                        }

                        @Override
                        public void onNegativeClicked() {

                        }
                    });
            mDialog.show(getFragmentManager(), "");
        } catch (Exception e) {
        }
    }

    /**
     * Used for failures that the request did not flag as validation errors.
     */
    public void showDialogForTechnicalIssue() {
        try {
            ARSDialog mDialog = ARSDialog.newInstance(null, getString(R.string.technical_issue_msg),
                    new ARSDialogListener() {
                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel parcel, int i) {

                        }

                        @Override
                        public void onPositiveClicked() {
                        }

                        @Override
                        public void onNegativeClicked() {

                        }
                    });
            mDialog.show(getFragmentManager(), "");
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home arrow goes through backPressManagement, which can restore the form instead
            // of leaving.
            case android.R.id.home:
                backPressManagement();
                return true;
            // Each environment item clears the helper's preferences, records the new environment
            // name and relaunches LaunchActivity in a fresh task; getAccessToken later picks
            // credentials by that name.
            case R.id.sandbox_button:
                AppPreferenceHelper.clearPrefs(this);
                AppPreferenceHelper.setBuildEnvironment(this, "SANDBOX");
                finish();
                startActivity(new Intent(this, LaunchActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                return true;

            case R.id.qc_button:
                AppPreferenceHelper.clearPrefs(this);
                AppPreferenceHelper.setBuildEnvironment(this, "QA");
                finish();
                startActivity(new Intent(this, LaunchActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                return true;

            case R.id.qc2_button:
                AppPreferenceHelper.clearPrefs(this);
                AppPreferenceHelper.setBuildEnvironment(this, "QA2");
                finish();
                startActivity(new Intent(this, LaunchActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                return true;

            // Unknown items return false so other handlers may process them.
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void backPressManagement() {
        // With the membership form visible this acts as back. Otherwise it hides the vehicle
        // sections, shows the name layout and register button, makes the membership form visible
        // and removes the up arrow.
        if (aarpForm.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            findViewById(R.id.addOrSkipVehicleDetails).setVisibility(View.GONE);
            findViewById(R.id.otherVehicleDetails).setVisibility(View.GONE);
            findViewById(R.id.llNameLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.registerButton).setVisibility(View.VISIBLE);
            aarpForm.setVisibility(View.VISIBLE);
        }
    }

    public void toggleNextButton() {
        // Each branch needs its flavor's app id and all of that flavor's required fields non-empty
        // after trimming; here that is mobile, first and last name. If a branch's fields are
        // incomplete, the later branches are tried. Clickability only gates taps, and
        // isValidCredentials still does the format checks.
        if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_verizon))
                && etMobileNumber.getText().toString().trim().length() > 0 &&
                etFirstName.getText().toString().trim().length() > 0 && etLastName.getText().toString().trim().length() > 0) {

            btValidateUser.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btValidateUser.setTextColor(getResources().getColor(R.color.primary));
            btValidateUser.setClickable(true);

        } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_encompass))
                && etZipCodeEncompass.getText().toString().trim().length() > 0 &&
                etPhoneNumber.getText().toString().trim().length() > 0 && etPolicyNumber.getText().toString().trim().length() > 0 &&
                etFirstName.getText().toString().trim().length() > 0 && etLastName.getText().toString().trim().length() > 0) {

            // Policy flavor: zip, phone, policy number and both names must be filled.
            btValidateUser.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btValidateUser.setTextColor(getResources().getColor(R.color.primary));
            btValidateUser.setClickable(true);
        } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_goodsam))
                && etZipCodeForGoodsam.getText().toString().trim().length() > 0 &&
                etMobileNumber.getText().toString().trim().length() > 0 && etMembershipId.getText().toString().trim().length() > 0 &&
                etFirstName.getText().toString().trim().length() > 0 && etLastName.getText().toString().trim().length() > 0) {

            // Zip flavor: zip, mobile, membership id and both names must be filled.
            btValidateUser.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btValidateUser.setTextColor(getResources().getColor(R.color.primary));
            btValidateUser.setClickable(true);
        } else if ("com.syvadex.ars.speed".contains(getString(R.string.app_id_aarp))
                && etMobileNumber.getText().toString().trim().length() > 0 &&
                etMembershipId.getText().toString().trim().length() > 0 && etFirstName.getText().toString().trim().length() > 0 && etLastName.getText().toString().trim().length() > 0) {

            // Remaining membership flavor: mobile, membership id and both names; no zip is
            // required.
            btValidateUser.setBackgroundResource(R.drawable.card_view_border_loginbtn);
            btValidateUser.setTextColor(getResources().getColor(R.color.primary));
            btValidateUser.setClickable(true);
        } else {
            // Also reached while a flavor's fields are only partly filled, for example both names
            // typed but the mobile number still empty.
            btValidateUser.setClickable(false);
            btValidateUser.setBackgroundResource(R.drawable.button_border_grey);
            btValidateUser.setTextColor(getResources().getColor(R.color.text_color_new));
        }
    }

    @Override
    public void onGetMyVehiclesSuccess(JSONObject my_vehicles) {
        showProgressBar();
    }

    @Override
    public void onGetMyVehiclesFailure() {
        hideProgressBar();
    }

    @Override
    public void onAddVehicleSuccess(JSONObject add_vehicle_success) {
        // A vehicle added from this screen ends it and opens the vehicle list, with this activity
        // finished so back does not return here.
        hideProgressBar();
        finish();
        startActivity(new Intent(ValidateUserActivity.this, MyVehiclesActivity.class));
    }

    @Override
    public void onAddVehicleFailure(VolleyError addvehicle_error) {
        hideProgressBar();
        // Makes the add-vehicle button tappable again so the user can retry.
        findViewById(R.id.btAddVehicleButton).setClickable(true);
    }

    @Override
    public void onDeleteSuccess() {
        showProgressBar();
    }

    @Override
    public void onDeleteFailure(VolleyError delete_vehicle_error) {
        hideProgressBar();
    }

    /**
     * Wires the embedded fragment: it receives the add-vehicle button, its spinners are kept in
     * fields, and its year and make listeners start a chain where a chosen year loads makes and a
     * chosen make loads models. All three lists are first initialized from null, then the color
     * list is filled. Must run after btAddVehicle is assigned.
     */
    private void initVehiclesForVerizon() {

        // Found by the same container id that onCreate hides; the cast throws ClassCastException
        // if a different fragment type sits there.
        mVehicleDetailsFragment = (VehicleDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.otherVehicleDetails);
        mVehicleDetailsFragment.setActivityActionButton(btAddVehicle);
        spVehicleYear = mVehicleDetailsFragment.getVehicleYearSpinner();
        spVehicleMake = mVehicleDetailsFragment.getVehicleMakeSpinner();
        spVehicleModel = mVehicleDetailsFragment.getVehicleModelSpinner();
        csVehicleColor = mVehicleDetailsFragment.getVehicleColorSpinner();

        mVehicleDetailsFragment.setOnYearSpinnerSelectedListener(getOnYearSpinnerSelectedListener());
        mVehicleDetailsFragment.setOnMakeSpinnerSelectedListener(getOnMakeSpinnerSelectedListener());

        initYearSpinnerFromList(null);
        initMakeSpinnerFromList(null);
        initModelSpinnerFromList(null);

        setupForEditing = getConsumerApplication().isEditingRequest();
        getColorInfo();
    }

    /**
     * Fills the color spinner from the cached list and, when editing, selects the saved vehicle's
     * color by a case-insensitive name lookup.
     */
    public void getColorInfo() {

        csVehicleColor.addSpinnerData(getColorListItems());
        csVehicleColor.update();

        // select color spinner for Edit Vehicle
        if (setupForEditing) {
            ColorListItem colorListItem = getColorListItemFromName(AppPreferenceHelper.getVehicleInfo1(this).getColor().toString());
            int position = csVehicleColor.getPosition(colorListItem);
            csVehicleColor.setSelection(position);
        }
    }

    /**
     * Method returns values for Color dropdown, loaded once from {@link ARSConfig#getVehicleColors()}.
     */
    public ArrayList<ColorListItem> getColorListItems() {

        // Loaded once, after which later calls return the same list instance, so any change to it
        // is seen by every caller.
        if (mColorListItems == null) {
            mColorListItems = ARSConfig.getVehicleColors();
        }
        return mColorListItems;
    }

    /**
     * Linear search returning the first item whose name equals colorName ignoring case, for
     * example 'RED' matches an item named 'Red'; returns null when nothing matches.
     */
    private ColorListItem getColorListItemFromName(String colorName) {

        ColorListItem colorListItemFromName = null;
        for (ColorListItem colorListItem : getColorListItems()) {
            if (colorListItem.getName().equalsIgnoreCase(colorName)) {
                colorListItemFromName = colorListItem;
                break;
            }
        }

        return colorListItemFromName;
    }

    public void getYearInfo() {

        // Runs only when the application allows network requests and a connection is available.
        if (getConsumerApplication().shouldMakeNetworkRequest()) {

            if (NetworkValidation.validateDataConnectionAvailable(this)) {

                ArrayList<String> years = new ArrayList<String>();
                // The range is inclusive at both ends: a current year Y gives Y - 1969 labels,
                // from 1970 up to Y.
                int thisYear = Calendar.getInstance().get(Calendar.YEAR);

                for (int i = 1970; i <= thisYear; i++) {
                    years.add(Integer.toString(i));

                    initYearSpinnerFromList(years);
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    public void getMakeInfo(final int year) {

        if (getConsumerApplication().shouldMakeNetworkRequest()) {

            if (NetworkValidation.validateDataConnectionAvailable(this)) {

                // The request carries the token stored in preferences and a fixed app id string.
                // Success fills the make spinner; failure logs and offers the customer-care
                // dialog, and both hide the bar that the year listener showed.
                ARSGetVehicleMakesRequest mRequest = new ARSGetVehicleMakesRequest();
                mRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(ValidateUserActivity.this));
                mRequest.setAppId("2744");
                mRequest.setYear(year);

                getConsumerApplication().getARSSDKServiceRequest().getVehicleMake(mRequest, new SDKListener<String[]>() {
                    @Override
                    public void onSuccess(String[] mMakeNames) {
                        initMakeSpinnerFromList(Arrays.asList(mMakeNames));
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ARSSDKError mError) {

                        Log.d(TAG, mError.getErrorMessage());
                        mProgressBar.setVisibility(View.GONE);

                        try {
                            Utils.callCustomerCareDialog(ValidateUserActivity.this);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    public void getModelInfo(final int year, final String make) {

        if (getConsumerApplication().shouldMakeNetworkRequest()) {

            if (NetworkValidation.validateDataConnectionAvailable(this)) {

                // Same as the make lookup, but keyed by both year and make and filling the model
                // spinner.
                ARSGetVehicleModelsRequest mRequest = new ARSGetVehicleModelsRequest();
                mRequest.setAccessToken(AppPreferenceHelper.getRescueAccessToken(ValidateUserActivity.this));
                mRequest.setAppId("2744");
                mRequest.setYear(year);
                mRequest.setMake(make);

                getConsumerApplication().getARSSDKServiceRequest().getVehicleModel(mRequest, new SDKListener<String[]>() {
                    @Override
                    public void onSuccess(String[] mModelNames) {
                        // A null model array is ignored, leaving the spinner and the progress bar
                        // as they were.
                        if (null != mModelNames) {
                            initModelSpinnerFromList(Arrays.asList(mModelNames));
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ARSSDKError mError) {
                        Log.d(TAG, mError.getErrorMessage());
                        mProgressBar.setVisibility(View.GONE);

                        try {
                            Utils.callCustomerCareDialog(ValidateUserActivity.this);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Passes the items for the year dropdown to the vehicle details fragment.
     *
     * @param years
     */
    private void initYearSpinnerFromList(List<String> years) {
        mVehicleDetailsFragment.initYearSpinnerFromList(years);
    }

    /**
     * Passes the items for the vehicle make dropdown to the vehicle details fragment.
     *
     * @param vehicleMakes
     */
    private void initMakeSpinnerFromList(List<String> vehicleMakes) {

        mVehicleDetailsFragment.initMakeSpinnerFromList(vehicleMakes);
    }

    /**
     * Passes the items for the vehicle model dropdown to the vehicle details fragment.
     *
     * @param models
     */
    private void initModelSpinnerFromList(List<String> models) {
        mVehicleDetailsFragment.initModelSpinnerFromList(models);
    }

    private OnMakeSpinnerSelectedListener getOnMakeSpinnerSelectedListener() {
        return new OnMakeSpinnerSelectedListener() {
            @Override
            public void onMakeSelected(int year, String make) {

                // The bar is shown before the request; getModelInfo's SDK callbacks hide it.
                mProgressBar.setVisibility(View.VISIBLE);
                // retreive models for year and make selected
                getModelInfo(year, make);
            }
        };
    }

    private OnYearSpinnerSelectedListener getOnYearSpinnerSelectedListener() {
        return new OnYearSpinnerSelectedListener() {

            @Override
            public void onYearSpinnerSelected(int year) {

                // The bar is shown before the request; getMakeInfo's SDK callbacks hide it.
                mProgressBar.setVisibility(View.VISIBLE);
                // retrieve make for year selected year
                getMakeInfo(year);
            }
        };
    }

    /**
     * Thin wrapper used by the guest button.
     */
    private boolean validateDataConnectionAvailable() {
        return NetworkValidation.validateDataConnectionAvailable(this);
    }

    /**
     * Function which handles logging of Site Catalyst click events
     */
    private void logSiteCatalystClickEvent(String buttonData) {

        // SiteCatalyst Related Stuff
        Hashtable<String, Object> contextDataClick = new Hashtable<String, Object>();
        // Hashtable rejects null values, so buttonData must not be null or put throws
        // NullPointerException. The fixed path and the label go under two property keys, and the
        // tracker is given an empty action name.
        contextDataClick.put("prop12", "/mobile_app/ARS/Login");
        contextDataClick.put("prop13", buttonData);
        getConsumerApplication().getSiteCatalystTracker().trackActionContextData("", contextDataClick);
    }
    /**
     * Each lifecycle override from here on notifies the monitoring callback before calling super.
     */
    @Override
    public void onStart() {
        com.dynatrace.android.callback.Callback.onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        com.dynatrace.android.callback.Callback.onStop(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        com.dynatrace.android.callback.Callback.onResume(this);
        super.onResume();
        checkEditTextFields();
    }

    @Override
    public void onPause() {
        com.dynatrace.android.callback.Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        com.dynatrace.android.callback.Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        com.dynatrace.android.callback.Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        com.dynatrace.android.callback.Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        com.dynatrace.android.callback.Callback.onPostResume(this);
        super.onPostResume();
    }
}
