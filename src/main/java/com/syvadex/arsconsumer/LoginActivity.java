/*
 * Handles sign-in and guest entry before the roadside flow. A text watcher enables the login
 * button only when both fields are non-blank. Login then validates the fields and the connection,
 * shows progress and sends a create-token request. On success the response is stored, the keyboard
 * is hidden and speedInit initializes the SDK. When that succeeds, it clears the task and moves on
 * through the tapped button's own intent. Guest entry skips the token request and goes straight to
 * speedInit. The forgot-user-id screen can return a user id that fills the field, and the options
 * menu switches build environment and restarts the app.
 */
package com.syvadex.arsconsumer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.arsconsumer.model.CreateTokenModel;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.NetworkValidation;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Hashtable;

import org.json.JSONException;

public class LoginActivity extends BaseActivity {

    /**
     * These fields are assigned by initializeViews; they are null before onCreate has run it.
     */
    private TextView tvForgotPassword;
    private ActivityActionButton aabtnLogin;
    private ActivityActionButton aabtnSkip;
    private ProgressBar progressSync;
    private ActivityActionButton tvNotRegistered;
    private TextView tvForgotUserId;
    private EditText etUserId;
    private EditText etPassword;

    /**
     * Must run after setContentView, since findViewById searches the inflated layout.
     */
    private void initializeViews() {
        tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
        aabtnLogin = (ActivityActionButton) findViewById(R.id.bLogin);
        aabtnSkip = (ActivityActionButton) findViewById(R.id.bSkip);
        progressSync = (ProgressBar) findViewById(R.id.progressSync);
        tvNotRegistered = (ActivityActionButton) findViewById(R.id.tvNotRegister);
        tvForgotUserId = (TextView) findViewById(R.id.tvForgotUserId);
        etUserId = (EditText) findViewById(R.id.etUserId);
        etPassword = (EditText) findViewById(R.id.etPassword);
    }


    private void logSiteCatalystClickEvent(String link) {
        Hashtable<String, Object> contextData = new Hashtable<>();
        contextData.put("prop12", "/mobile_app/ARS/Login");
        contextData.put("prop13", link);

        getConsumerApplication().getSiteCatalystTracker().trackActionContextData("", contextData);
    }

    /**
     * Logs a login action with event6 set to "1" and eVar2 set to the given id string.
     */
    private void logSiteCatalystLoginEvent(String customId) {
        Hashtable<String, Object> contextData = new Hashtable<>();
        contextData.put("event6", "1");
        contextData.put("eVar2", customId);

        getConsumerApplication().getSiteCatalystTracker().trackActionContextData("", contextData);
    }


    /**
     * Targets are named by class-name strings, so renaming those activities is not caught at
     * compile time. Only forgot-user-id is started for a result, with request code 1, which
     * onActivityResult matches.
     */
    private void setupTextViewLinks() {
        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logSiteCatalystClickEvent("Forgot Password");
                Intent intent = new Intent();
                intent.setClassName(LoginActivity.this, "com.syvadex.arsconsumer.ForgotPasswordActivity");
                startActivity(intent);
            }
        });

        tvNotRegistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(LoginActivity.this, "com.syvadex.arsconsumer.UserRegistrationActivity");
                startActivity(intent);
            }
        });

        tvForgotUserId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(LoginActivity.this, "com.syvadex.arsconsumer.ForgotUserIdActivity");
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * The button passed in decides the destination. On success the NEW_TASK and CLEAR_TASK flags
     * on its intent clear the back stack, including this screen, so back does not return to login.
     * On failure progress is hidden and a customer-care dialog is shown, and any exception thrown
     * while showing it is swallowed.
     */
    private void speedInit(final ActivityActionButton v) {
        progressSync.setVisibility(View.VISIBLE);

        getConsumerApplication().getARSSDKServiceRequest().initialize(getApplicationContext(), new SDKListener<String>() {
            @Override
            public void onSuccess(String data) {
                progressSync.setVisibility(View.GONE);
                v.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                v.navigateToNextActivity();
            }

            @Override
            public void onError(ARSSDKError e) {
                progressSync.setVisibility(View.GONE);
                try {
                    Utils.callCustomerCareDialog(LoginActivity.this);
                } catch (Exception e1) {

                }
            }
        });
    }

    private boolean validateDataConnectionAvailable() {
        return NetworkValidation.validateDataConnectionAvailable(this);
    }

    /**
     * Example: user id "bob" and a blank password returns false through the password check. A
     * blank user id with password "x" returns false through isUserIdValid. In both cases every
     * blank field gets its error when showError is true.
     */
    public boolean areAllFieldsFilled(boolean showError) {
        // Both fields are validated so that each one shows its own error
        boolean isUserIdValid = validateField(etUserId, getString(R.string.username_error_message), showError);
        if (!validateField(etPassword, getString(R.string.password_error_message), showError)) {
            return false;
        }
        return isUserIdValid;
    }


    @Override
    protected void initViews() {
    }

    @Override
    protected void trackPage() {
        getConsumerApplication().getSiteCatalystTracker().trackPageView("/mobile_app/ARS/Login");
    }

    /**
     * Every touch anywhere hides the soft keyboard when a view has focus, then dispatches
     * normally, so the touch is not consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Hides the spinner shown on the login tap and hands the Volley error to the failure message
     * helper.
     */
    public Response.ErrorListener initCreateTokenErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressSync.setVisibility(View.GONE);
                Utils.showLoginFailureMsg(LoginActivity.this, error);
            }
        };
    }

    /**
     * A new listener is built for each token call. On success the order is store the access
     * information, hide the keyboard, then initialize.
     */
    public Response.Listener<String> initCreateTokenResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonString) {
                // Progress is hidden before parsing. If storeAccessInformation throws
                // JSONException, the customer-care dialog is shown. The keyboard stays up, the SDK
                // is not initialized, and the user stays here.
                progressSync.setVisibility(View.GONE);
                try {
                    getConsumerApplication().getAuthenticationObject().storeAccessInformation(jsonString);

                    hideSoftKeyboard();

                    // Passing aabtnLogin makes the login button's intent the navigation target;
                    // speedInit shows the progress bar again while the SDK initializes.
                    speedInit(aabtnLogin);

                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        Utils.callCustomerCareDialog(LoginActivity.this);
                    } catch (Exception e1) {

                    }
                }

            }
        };
    }

    public void makeCreateTokenCall() {
        // The user id is trimmed but the password is sent exactly as typed, including any leading
        // or trailing spaces.
        CreateTokenModel createTokenModel = new CreateTokenModel(etUserId.getText().toString().trim(), etPassword.getText().toString());
        getConsumerApplication().getAuthenticationObject().makeCreateTokenCall(createTokenModel, initCreateTokenResponseListener(), initCreateTokenErrorListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the forgot-user-id screen; the result code is not checked, so any
        // result that carries USER_ID fills the field. setText fires the text watcher, which can
        // enable login if the password is already non-blank.
        if (requestCode == 1) {
            if (etUserId != null && etPassword != null && data != null) {
                if (data.getStringExtra("USER_ID") != null) {
                    String userid = data.getStringExtra("USER_ID");
                    etUserId.setText(userid);
                    etPassword.requestFocus();
                }

            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initializeViews();
        setupTextViewLinks();
        // Resets the request's benefits info to null each time this screen is created.
        getConsumerApplication().getARSSDKServiceRequest().setBenefitsInfoModel(null);
        // One watcher serves both fields, so button state is recomputed from both fields on every
        // edit to either.
        etUserId.addTextChangedListener(watcher);
        etPassword.addTextChangedListener(watcher);

        aabtnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logSiteCatalystClickEvent("Continue As Guest");
                // Guest entry needs a reported data connection. It then stores the guest flag and
                // initializes the SDK without a token request; with no connection the tap does
                // nothing further here.
                if (validateDataConnectionAvailable()) {
                    AppPreferenceHelper.setContinueAsGuest(LoginActivity.this, true);
                    speedInit(aabtnSkip);
                }
            }
        });

        aabtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field validation runs first so blank-field errors show even when offline.
                // Because of the short-circuit, the connection is only checked once both fields
                // are filled.
                if (areAllFieldsFilled(true) && validateDataConnectionAvailable()) {

                    progressSync.setVisibility(View.VISIBLE);
                    makeCreateTokenCall();
                    // This is logged as soon as the request is sent, before any response, so it
                    // also fires for logins that later fail.
                    logSiteCatalystLoginEvent("add member number once login complete");
                }
            }
        });
    }

    /**
     * Trims the text before testing it, so "   " counts as empty and returns false. The error text
     * is set on the field only when showError is true.
     */
    public boolean validateField(@NonNull EditText editText, String errorMessage, boolean showError) {
        String fillUpErrorMsg = errorMessage;
        Boolean isFilledUp = true;

        if (editText.getText().toString().trim().equals("")) {
            if (showError) {
                editText.setError(fillUpErrorMsg);
            }
            isFilledUp = false;
        }

        return isFilledUp;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return true;
    }

    /**
     * Each environment item clears stored preferences and saves the environment name. It then
     * finishes this screen and restarts LaunchActivity in a new, cleared task. Any other item
     * returns false so default menu handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.qc_button:
                AppPreferenceHelper.clearPrefs(this);
                AppPreferenceHelper.setBuildEnvironment(this, "QA");
                finish();
                startActivity(new Intent(this, LaunchActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
            case R.id.qc2_button:
                AppPreferenceHelper.clearPrefs(this);
                AppPreferenceHelper.setBuildEnvironment(this, "QA2");
                finish();
                startActivity(new Intent(this, LaunchActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
            case R.id.sandbox_button:
                AppPreferenceHelper.clearPrefs(this);
                AppPreferenceHelper.setBuildEnvironment(this, "SANDBOX");
                finish();
                startActivity(new Intent(this, LaunchActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Only afterTextChanged does any work.
     */
    private final TextWatcher watcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {

            // Example: user id "bob" with password "" disables the button. The disable path only
            // calls setEnabled(false), so background and text colour keep their last values.
            if(etUserId.getText().toString().trim().equals("") || etPassword.getText().toString().trim().equals("")) {
                aabtnLogin.setEnabled(false);
            } else {
                aabtnLogin.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                aabtnLogin.setEnabled(true);
                aabtnLogin.setBackgroundResource(R.drawable.card_view_border_loginbtn);
                // This second setTextColor call overrides the white set above, so primary is the
                // colour that remains.
                aabtnLogin.setTextColor(getResources().getColor(R.color.primary));
                aabtnLogin.setClickable(true);
            }
        }
    };

}
