/*
 * Registration screen that checks a member's first name, last name, membership id and zip code
 * with the server before moving on. onCreate lays out the screen, and initializeView finds the
 * views and stores them in fields, so it must run before any listener is attached. A click on the
 * register button logs an analytics event and builds a UserRegistrationModel. It then sends that
 * model to the Authentication object with the listeners made below. On success the response
 * listener hands the same model to the next activity; on failure it shows an error dialog. The
 * options menu switches build environments and restarts the app from LaunchActivity.
 */
package com.syvadex.arsconsumer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syvadex.arsconsumer.apigee.Authentication;
import com.syvadex.arsconsumer.model.UserRegistrationModel;
import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumer.util.Utils;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.MembershipInfoView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegistrationActivity extends BaseActivity {

    /**
     * Refers to this activity; the watcher and the login link use it where a Context is needed.
     */
    final Context context = this;
    private ActivityActionButton aabtnRegister;
    private TextView tvLoginLink;
    /**
     * Null until the first register click; makeValidateUserCall replaces it on every click, and
     * the response listener and getUserActivityModel read whatever value was stored last.
     */
    private UserRegistrationModel mUserActivityModel;
    private EditText mEtFirstName;
    private EditText mEtLastName;
    private EditText mEtMembershipId;
    private EditText mEtZipCode;

    private MembershipInfoView membershipInfoView;

    /* Enables the register button once every required field has text */
    private final TextWatcher watcher = new TextWatcher() {
        // One watcher is shared by all four fields, so an edit to any field re-checks every field.
        // Trimming means whitespace alone counts as empty: a zip code of "  " keeps the button
        // disabled.
        public void afterTextChanged(Editable s) {
            if (!mEtFirstName.getText().toString().trim().equals("")
                    && !mEtLastName.getText().toString().trim().equals("")
                    && !mEtMembershipId.getText().toString().trim().equals("")
                    && !mEtZipCode.getText().toString().trim().equals("")) {

                aabtnRegister.setTextColor(ContextCompat.getColor(context, R.color.white));
                aabtnRegister.setEnabled(true);
                aabtnRegister.setBackgroundResource(R.drawable.card_view_border_loginbtn);
                aabtnRegister.setTextColor(getResources().getColor(R.color.primary));
                aabtnRegister.setClickable(true);

            } else {
                // Only the enabled state is reset here. The background, colours and clickable flag
                // set in the branch above stay as they were.
                aabtnRegister.setEnabled(false);

            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registration);

        // The listeners below dereference fields that this call assigns, so it has to come first.
        initializeView();


        tvLoginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Make a transition to the login activity
                Intent intent = new Intent();
                // The target activity is named by a string and resolved at run time.
                intent.setClassName(context, "com.syvadex.arsconsumer.LoginActivity");
                startActivity(intent);
            }
        });

        // All four fields register the same watcher instance.
        mEtFirstName.addTextChangedListener(watcher);
        mEtLastName.addTextChangedListener(watcher);
        mEtMembershipId.addTextChangedListener(watcher);
        mEtZipCode.addTextChangedListener(watcher);

        // Replaces the listener that initializeView already set with a new one built the same way.
        aabtnRegister.setOnClickListener(getRegisterButtonClickListener());
    }

    /**
     * OnClickListener for the register button.
     *
     * @return {@link View.OnClickListener} for the register button.
     */
    private View.OnClickListener getRegisterButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event and the validate call happen only when the membership view
                // reports its fields filled; the event is logged before the request is sent.
                if (membershipInfoView.areAllInputFieldsFilled(true)) {
                    logSiteCatalystClickEvent();
                    makeValidateUserCall();
                }
            }
        };
    }

    private void initializeView() {

        // Capture our views from layout
        membershipInfoView = (MembershipInfoView) findViewById(R.id.membershipInfoView);
        tvLoginLink = (TextView) findViewById(R.id.tvLoginLink);
        aabtnRegister = (ActivityActionButton) findViewById(R.id.aabtnRegister);
        aabtnRegister.setOnClickListener(getRegisterButtonClickListener());

        /* Input type of the zip code field comes from resources */
        membershipInfoView.getEtZipCode().setInputType(getResources().getInteger(R.integer.input_type));

        // EditText fields for Registration Activity
        mEtFirstName = (EditText) findViewById(R.id.etFirstName);
        mEtLastName = (EditText) findViewById(R.id.etLastName);
        mEtMembershipId = (EditText) findViewById(R.id.etMemberId);
        mEtZipCode = (EditText) findViewById(R.id.etZipCode);

    }

    private void logSiteCatalystClickEvent() {

        // Hashtable rejects null keys and values, which is why only constant strings are put here.
        Hashtable<String, Object> contextData = new Hashtable<String, Object>();
        contextData.put("prop12", "/mobile_app/ARS/Login");
        contextData.put("prop13", "Register");
        contextData.put("event60", "1");
        getConsumerApplication().getSiteCatalystTracker()
                .trackActionContextData("", contextData);
    }

    /**
     * Left empty; view setup happens in initializeView, which onCreate calls.
     */
    @Override
    protected void initViews() {

    }

    /**
     * Creates a {@link Response.Listener} that decides what to do next
     * based off the server response. If the user is valid and not yet
     * registered, the register button navigates to the next activity.
     *
     * @return {@link Response.Listener} for the validate user call.
     */
    public Response.Listener<JSONObject> createValidateUserListener() {
        Response.Listener<JSONObject> validateUserListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean validUser;
                try {
                    // getBoolean throws JSONException if a key is missing or not a boolean. The
                    // catch below only prints the error, so neither a dialog nor navigation
                    // happens in that case.
                    validUser = response.getBoolean("isValid");
                    boolean isRegistered = response.getBoolean("hasRegistered");

                    if (!isThereAnError(validUser, isRegistered)) {
                        // Passes the model stored by the latest makeValidateUserCall, so the next
                        // activity receives the values the user last submitted.
                        aabtnRegister.getIntent().putExtra("user_registration_model", mUserActivityModel);
                        aabtnRegister.navigateToNextActivity();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        return validateUserListener;
    }

    /**
     * Creates a {@link Response.ErrorListener} that handles any Volley
     * errors. All errors are handled by showing the customer care dialog.
     *
     * @return {@link Response.ErrorListener} for the validate user call.
     */
    public Response.ErrorListener createValidateUserErrorListener() {
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //show customer care dialog
                Utils.callCustomerCareDialog(UserRegistrationActivity.this);
            }
        };
        return errorListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Hides the soft keyboard on any touch while a view has focus. The event is still passed
        // on below, so taps keep working.
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Get the {@link Authentication} object.
     *
     * @return a {@link Authentication} which will handle auth stuff with the server.
     */
    public Authentication getAuthentication() {
        return getConsumerApplication().getAuthenticationObject();
    }

    /**
     * Get the {@link ConsumerApplication} object
     *
     * @return a {@link ConsumerApplication} which will handle all application context.
     */
    @Override
    public ConsumerApplication getConsumerApplication() {
        return ((ConsumerApplication) getApplication());
    }

    public void makeValidateUserCall() {

        // Values come from the membership view's fields and are trimmed. The resulting model is
        // both sent to the server and kept for the next activity.
        mUserActivityModel = new UserRegistrationModel(
                membershipInfoView.getEtFirstName().getText().toString().trim(),
                membershipInfoView.getEtLastName().getText().toString().trim(),
                membershipInfoView.getmEtMembershipId().getText().toString().trim(),
                membershipInfoView.getEtZipCode().getText().toString().trim());

        getConsumerApplication().getAuthenticationObject()
                .makeValidateUserCall(mUserActivityModel, createValidateUserListener(), createValidateUserErrorListener());
    }

    public UserRegistrationModel getUserActivityModel() {
        return mUserActivityModel;
    }

    /**
     * Validity is checked before registration, so at most one dialog appears. For example, isValid
     * false with hasRegistered true shows only the not-member message. Returns true exactly when a
     * dialog was shown.
     */
    public boolean isThereAnError(boolean isValidUser, boolean isRegistered) {
        boolean errorOccurred = false;
        if (!isValidUser) {
            errorOccurred = true;
            ARSDialog.newInstance(getString(R.string.error),
                    getString(R.string.not_member_error_message))
                    .show(getFragmentManager(), "error_message");
        } else if (isRegistered) {
            errorOccurred = true;
            ARSDialog.newInstance(getString(R.string.error),
                    getString(R.string.user_registered_error_message))
                    .show(getFragmentManager(), "error_message");
        }
        return errorOccurred;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each environment item clears the stored preferences before saving the new environment
        // name, so the clear does not erase it. It then finishes this screen and restarts from
        // LaunchActivity. Unknown items return false.
        switch (item.getItemId()) {
            case R.id.qc_button:
                AppPreferenceHelper.clearPrefs(this);
                AppPreferenceHelper.setBuildEnvironment(this, "QA");
                finish();
                startActivity(new Intent(this, LaunchActivity.class));
                return true;
            case R.id.qc2_button:
                AppPreferenceHelper.clearPrefs(this);
                AppPreferenceHelper.setBuildEnvironment(this, "QA2");
                finish();
                startActivity(new Intent(this, LaunchActivity.class));
                return true;
            case R.id.sandbox_button:
                AppPreferenceHelper.clearPrefs(this);
                AppPreferenceHelper.setBuildEnvironment(this, "SANDBOX");
                finish();
                startActivity(new Intent(this, LaunchActivity.class));
                return true;
            default:
                return false;
        }
    }
}
