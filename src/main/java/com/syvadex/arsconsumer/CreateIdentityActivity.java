package com.syvadex.arsconsumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.arsconsumer.apigee.Authentication;
import com.syvadex.arsconsumer.model.CreateIdentityModel;
import com.syvadex.arsconsumer.model.CreateTokenModel;
import com.syvadex.arsconsumer.model.SecurityQuestionModel;
import com.syvadex.arsconsumer.model.UserRegistrationModel;
import com.syvadex.arsconsumer.util.StringValidation;
import com.syvadex.arsconsumerui.view.ARSDialog;
import com.syvadex.arsconsumerui.view.ActivityActionButton;
import com.syvadex.arsconsumerui.view.StringSpinner;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Activity that allows the user to create an ARS identity. The user is asked to create a
 * username and password, and has the option of clicking on a check box to reveal the password.
 * The user is also asked to choose two security questions along with their security answers.
 * </p>
 */
public class CreateIdentityActivity extends AuthenticationActivity {

    private static final int NUMBER_OF_QUESTIONS = 2;

    private EditText etUsername;
    private EditText etPassword;
    private EditText etSecurityAnswerOne;
    private EditText etSecurityAnswerTwo;
    private StringSpinner spSecurityQuestionOne;
    private StringSpinner spSecurityQuestionTwo;
    private CheckBox cbPasswordShow;
    private TextView tvMemberId;
    private ActivityActionButton aabtnCreateUser;
    private CreateIdentityModel mCreateIdentityModel;
    private ArrayList<SecurityQuestionModel> mQuestionList;
    private TextView tvWelcome;
    private TextView tvUsernameGuide;
    private TextView tvPasswordGuide;

    /**
     * The create user button OnClickListener.
     *
     * @return The listener
     */
    private View.OnClickListener initCreateUserButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true shows the field errors. The network call starts only when every
                // check passes.
                if (areAllInputFieldsFilled(true)) {
                    makeGetCreateUserCall();
                }
            }
        };
    }

    /**
     * The password check box OnCheckedChangeListener.
     *
     * @return The listener
     */
    private CheckBox.OnCheckedChangeListener initPasswordCheckBoxOnChangeListener() {
        return new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                if (!selected) {
                    // PasswordTransformationMethod masks the characters.
                    // HideReturnsTransformationMethod only replaces carriage returns, so the
                    // password appears as plain text.
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        };
    }

    /**
     * Initializes the view objects.
     */
    private void initializeView() {
        tvWelcome = (TextView) findViewById(R.id.tvWelcome);
        tvMemberId = (TextView) findViewById(R.id.tvMemberId);
        tvUsernameGuide = (TextView) findViewById(R.id.tvUsernameGuide);
        tvPasswordGuide = (TextView) findViewById(R.id.tvPasswordGuide);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etSecurityAnswerOne = (EditText) findViewById(R.id.etAnswerQuestionOne);
        etSecurityAnswerTwo = (EditText) findViewById(R.id.etAnswerQuestionTwo);
        spSecurityQuestionOne = (StringSpinner) findViewById(R.id.spSecurityQuestionOne);
        spSecurityQuestionTwo = (StringSpinner) findViewById(R.id.spSecurityQuestionTwo);
        aabtnCreateUser = (ActivityActionButton) findViewById(R.id.aabtnCreateId);
        cbPasswordShow = (CheckBox) findViewById(R.id.cbPasswordShow);
    }

    /**
     * Makes the network call to the token service.
     */
    private void makeCreateTokenCall() {
        CreateTokenModel createTokenModel = new CreateTokenModel(getUsername(), getPassword());
        getConsumerApplication().getAuthenticationObject().makeCreateTokenCall(createTokenModel, initCreateTokenResponseListener(),
                initCreateTokenErrorListener());
    }

    /**
     * Makes a network call to the create user service.
     */
    private void makeGetCreateUserCall() {
        SecurityQuestionModel[] securityQuestionsFromUser = findSelectedQuestions();
        // Indexes 0 and 1 depend on findSelectedQuestions filling both slots, which holds once
        // validation has passed. The model is kept in a field because the create user listener
        // reads its user ID for the duplicate username message.
        mCreateIdentityModel = new CreateIdentityModel(getUsername(), getPassword()
                , securityQuestionsFromUser[0], securityQuestionsFromUser[1]);

        UserRegistrationModel userRegistrationModel = getUserRegistrationModelFromIntent();

        getConsumerApplication().getAuthenticationObject().makeCreateUserCall(mCreateIdentityModel, userRegistrationModel,
                initCreateUserListener(), initCreateUserErrorListener());
    }

    /**
     * Makes the network call to the service for a list of security questions.
     */
    private void makeGetSecurityQuestionsCall() {
        getConsumerApplication().getAuthenticationObject().makeGetSecurityQuestionsCall(initSecurityQuestionListener(),
                initSecurityQuestionErrorListener());
    }

    /**
     * Populates the security question spinners with a list of security questions.
     *
     * @param questionList the list of security questions
     */
    private void populateQuestionSpinners(ArrayList<String> questionList) {
        // Both spinners receive the same list. Choosing the same question twice is rejected at
        // validation.
        spSecurityQuestionOne.addSpinnerData(questionList);
        spSecurityQuestionTwo.addSpinnerData(questionList);
    }

    /**
     * Sets the fields for the welcome of the user, and membership ID.
     *
     * @param firstName    first name of user
     * @param lastName     last name of user
     * @param membershipId membership ID of user
     */
    private void setupWelcomeAndMemberId(String firstName, String lastName, String membershipId) {
        // append keeps the label text from the layout in front of the name and ID.
        tvWelcome.append(" " + firstName + " " + lastName);
        tvMemberId.append(" " + membershipId);
    }

    /**
     * Initializes the roadside SDK service and, once it is ready, navigates to the
     * next activity of the given button.
     *
     * @param buttonToFit button whose intent is used to navigate to the next activity
     */
    private void speedInit(final ActivityActionButton buttonToFit) {
        // This reference lets the anonymous listener reach this activity's fragment manager.
        final CreateIdentityActivity currentActivity = this;
        getConsumerApplication().getARSSDKServiceRequest().
                initialize(getApplicationContext(), new SDKListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Clearing the task makes the next activity the new root, so Back cannot
                        // return to the registration screens.
                        buttonToFit.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        buttonToFit.navigateToNextActivity();
                    }

                    @Override
                    public void onError(ARSSDKError error) {
                        // If SDK initialization fails, its message is shown and the user remains
                        // on this screen.
                        ARSDialog.newInstance("ERROR", error.getErrorMessage()).show(currentActivity.getFragmentManager(), "Error Dialog");
                    }
                });
    }

    /**
     * Checks whether or not all fields have been filled by the user.
     *
     * @param displayError flag indicating whether or not we display error to user
     * @return whether or not the information provided by the user is valid
     */
    public boolean areAllInputFieldsFilled(boolean displayError) {
        // Every check runs even after one fails, so all invalid fields are marked in a single pass
        // rather than one per tap.
        boolean valid = true;

        if (!StringValidation.validateFieldWithRegex(etUsername, getString(R.string.username_error_message)
                , displayError, getString(R.string.username_regex))) {
            valid = false;
        }

        if (!StringValidation.validateFieldWithRegex(etPassword, getString(R.string.password_error_message)
                , displayError, getString(R.string.password_regex))) {
            valid = false;
        }

        // Spinner problems always open a dialog, whatever displayError says. The two questions are
        // compared only when both spinners hold a real selection, so getSelectedItem is non-null
        // in that branch.
        if (!validateSpinner(spSecurityQuestionOne) || !validateSpinner(spSecurityQuestionTwo)) {
            ARSDialog.newInstance(getString(R.string.security_question_header)
                    , getString(R.string.security_question_error_message))
                    .show(getFragmentManager(), "error_message");
            valid = false;
        } else if (spSecurityQuestionOne.getSelectedItem().toString()
                .equals(spSecurityQuestionTwo.getSelectedItem().toString())) {
            ARSDialog.newInstance(getString(R.string.security_question_header)
                    , getString(R.string.security_question_same_error_message))
                    .show(getFragmentManager(), "error_message");
            valid = false;
        }

        if (!StringValidation.validateFieldWithRegex(etSecurityAnswerOne, getString(R.string.security_answer_error_message)
                , displayError, getString(R.string.security_answer_regex))) {
            valid = false;
        }

        if (!StringValidation.validateFieldWithRegex(etSecurityAnswerTwo, getString(R.string.security_answer_error_message)
                , displayError, getString(R.string.security_answer_regex))) {
            valid = false;
        }

        return valid;
    }

    @Override
    protected void trackPageView() {
    }

    /**
     * Creates a new ArrayList of security questions from a JSONArray.
     *
     * @param questionsJSONArray The array to create an ArrayList of security questions
     * @return list of security question models
     * @throws JSONException if an entry lacks a question or uuid
     */
    public ArrayList<SecurityQuestionModel> createQuestionsBundle(JSONArray questionsJSONArray) throws JSONException {
        ArrayList<SecurityQuestionModel> newQuestionList = new ArrayList<>();

        for (int i = 0; i < questionsJSONArray.length(); i++) {
            JSONObject questionJSONObject = questionsJSONArray.getJSONObject(i);
            // The answer starts empty and is filled in later by findSelectedQuestions. getString
            // throws JSONException when an entry lacks question or uuid, which abandons the whole
            // list. An empty array yields an empty list.
            SecurityQuestionModel securityQuestionModel = new SecurityQuestionModel(questionJSONObject.getString("question")
                    , "", questionJSONObject.getString("uuid"));
            newQuestionList.add(securityQuestionModel);
        }

        return newQuestionList;
    }

    /**
     * Finds the questions and answers given by the user.
     *
     * @return the questions and their answers given by the user
     */
    public SecurityQuestionModel[] findSelectedQuestions() {
        // Call this only after the security questions response has set mQuestionList. A slot whose
        // spinner text matches no question in the list stays null.
        SecurityQuestionModel[] safetyQuestionModels = new SecurityQuestionModel[NUMBER_OF_QUESTIONS];
        // Because of the else-if, one question can fill at most one slot. If both spinners named
        // the same question, slot 1 would stay null. areAllInputFieldsFilled prevents that by
        // rejecting identical choices before this runs.
        for (int i = 0; i < mQuestionList.size(); i++) {
            if (spSecurityQuestionOne.getSelectedItem().toString().equals(mQuestionList.get(i).getSecurityQuestion())) {
                // This writes the answer into the shared model held in mQuestionList. A second
                // submit overwrites that answer rather than creating a new model.
                mQuestionList.get(i).setSecurityAnswer(etSecurityAnswerOne.getText().toString());
                safetyQuestionModels[0] = mQuestionList.get(i);
            } else if (spSecurityQuestionTwo.getSelectedItem().toString()
                    .equals(mQuestionList.get(i).getSecurityQuestion())) {
                mQuestionList.get(i).setSecurityAnswer(etSecurityAnswerTwo.getText().toString());
                safetyQuestionModels[1] = mQuestionList.get(i);
            }
        }
        return safetyQuestionModels;
    }

    /**
     * Gets authentication object.
     *
     * @return the authentication object from {@link ConsumerApplication}
     */
    public Authentication getAuthentication() {
        return getConsumerApplication().getAuthenticationObject();
    }

    @Override
    public ConsumerApplication getConsumerApplication() {
        return (ConsumerApplication) getApplication();
    }

    /**
     * Gets membership Id.
     *
     * @return Membership Id as a string
     */
    public String getMembershipId() {
        // This returns the whole view text, so any label text from the layout comes before the ID.
        return tvMemberId.getText().toString();
    }

    /**
     * Gets password.
     *
     * @return The password as a string
     */
    public String getPassword() {
        return etPassword.getText().toString();
    }

    /**
     * Gets first security answer.
     *
     * @return the answer as a string.
     */
    public String getSecurityAnswerOne() {
        return etSecurityAnswerOne.getText().toString();
    }

    /**
     * Gets second security answer.
     *
     * @return the second answer as a string.
     */
    public String getSecurityAnswerTwo() {
        return etSecurityAnswerTwo.getText().toString();
    }

    /**
     * Gets the first security question selected.
     *
     * @return the question as a string.
     */
    public String getSecurityQuestionOne() {
        return spSecurityQuestionOne.getSelectedItem().toString();
    }

    /**
     * Gets the second security question selected.
     *
     * @return the second question as a string.
     */
    public String getSecurityQuestionTwo() {
        return spSecurityQuestionTwo.getSelectedItem().toString();
    }

    /**
     * Gets the user registration model from the intent bundle.
     *
     * @return Parsable instance of UserRegistrationModel
     */
    public UserRegistrationModel getUserRegistrationModelFromIntent() {
        // The key must match the one used by whichever screen starts this activity.
        return getIntent().getParcelableExtra("user_registration_model");
    }

    /**
     * Gets username.
     *
     * @return Username as a string.
     */
    public String getUsername() {
        return etUsername.getText().toString();
    }

    /**
     * Gets welcome message.
     *
     * @return Welcome message as a string.
     */
    public String getWelcomeMessage() {
        return tvWelcome.getText().toString();
    }

    /**
     * Creates the errorlistener for token call to the server.
     *
     * @return ErrorListener.
     */
    public Response.ErrorListener initCreateTokenErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("VolleyError", error.toString());

                // Without a network response, for example when there is no connection, there is no
                // body or status code to show, so a generic login error appears.
                if (error.networkResponse == null) {
                    ARSDialog.newInstance(getString(R.string.error), getString(R.string.error_msg_login))
                            .show(getFragmentManager(), "error_message");

                } else {

                    try {
                        // Every Java runtime supports UTF-8. The catch exists only because the
                        // String constructor declares the checked exception.
                        String errorString = new String(error.networkResponse.data, "utf-8");
                        try {
                            JSONObject jsonObject = new JSONObject(errorString);

                            // The HTTP status code becomes the dialog title. If the body is not
                            // JSON with a message field, the raw body is shown instead.
                            ARSDialog.newInstance(String.valueOf(error.networkResponse.statusCode)
                                    , jsonObject.getString("message"))
                                    .show(getFragmentManager(), "error_message");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ARSDialog.newInstance(String.valueOf(error.networkResponse.statusCode)
                                    , errorString).show(getFragmentManager(), "error_message");
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Creates the listener for the token response from the server.
     *
     * @return Listener
     */
    public Response.Listener<String> initCreateTokenResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Access information must be stored before the SDK initializes and navigation
                    // happens. If the response cannot be parsed, the error is only logged and the
                    // user stays on this screen.
                    getConsumerApplication().getAuthenticationObject().storeAccessInformation(response);
                    speedInit(aabtnCreateUser);
                } catch (JSONException error) {
                    error.printStackTrace();
                    Log.e("JSON Error", error.toString());
                }

            }
        };
    }

    /**
     * Creates the error listener for the create user service call.
     *
     * @return ErrorListener
     */
    public Response.ErrorListener initCreateUserErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors without a server response (e.g. no connection) carry no body to parse
                if (error.networkResponse == null) {
                    ARSDialog.newInstance(getString(R.string.error)
                            , getString(R.string.service_error_msg))
                            .show(getFragmentManager(), "error_message");
                    Log.e("Error", error.toString());
                    return;
                }

                try {
                    String errorToParse = new String(error.networkResponse.data, "utf-8");

                    try {
                        // The server's message field becomes the dialog text.
                        JSONObject jsonObject = new JSONObject(errorToParse);
                        ARSDialog.newInstance(getString(R.string.error)
                                , jsonObject.getString("message"))
                                .show(getFragmentManager(), "error_message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ARSDialog.newInstance(getString(R.string.error)
                                , getString(R.string.service_error_msg))
                                .show(getFragmentManager(), "error_message");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    ARSDialog.newInstance(getString(R.string.error)
                            , getString(R.string.service_error_msg))
                            .show(getFragmentManager(), "error_message");
                }
                Log.e("Error", error.toString());
            }
        };
    }

    /**
     * Creates the listener for the create user response from the server.
     *
     * @return Listener
     */
    public Response.Listener<JSONObject> initCreateUserListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String message = response.getString("message");
                    // The service reports an existing username through a normal response message,
                    // not an HTTP error. The message must therefore match the string resources
                    // exactly, and any other text is treated as an unexpected result.
                    if (message.equals(getString(R.string.user_exists_msg))) {
                        ARSDialog.newInstance(getString(R.string.username_exists_header)
                                , getString(R.string.user_exists_error_message, mCreateIdentityModel.getUserId()))
                                .show(getFragmentManager(), "error_message");
                    } else if (message.equals(getString(R.string.user_created_msg))) {
                        // A token is requested only after the account exists, using the same
                        // username and password just entered in the fields.
                        makeCreateTokenCall();
                    } else {
                        ARSDialog.newInstance(getString(R.string.error),
                                getString(R.string.unexpected_result_msg))
                                .show(getFragmentManager(), "error_message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ARSDialog.newInstance(getString(R.string.error),
                            getString(R.string.unexpected_result_msg))
                            .show(getFragmentManager(), "error_message");
                    Log.e("JSONError", e.toString());
                }
            }
        };
    }

    /**
     * Creates a new ArrayList of strings that represent the security questions.
     *
     * @param securityQuestionModelArrayList ArrayList of security questions.
     * @return ArrayList
     */
    public ArrayList<String> initQuestionList(ArrayList<SecurityQuestionModel> securityQuestionModelArrayList) {
        ArrayList<String> questionStringList = new ArrayList<>();
        // Order is preserved, so the spinner text matches the question text that
        // findSelectedQuestions compares against mQuestionList.
        for (int i = 0; i < securityQuestionModelArrayList.size(); i++) {
            questionStringList.add(securityQuestionModelArrayList.get(i).getSecurityQuestion());
        }
        return questionStringList;
    }

    /**
     * Creates the error listener for the security question response.
     *
     * @return ErrorListener.
     */
    public Response.ErrorListener initSecurityQuestionErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ARSDialog.newInstance(getString(R.string.error)
                        , "Service Error")
                        .show(getFragmentManager(), "error_message");
                Log.e("Error", error.toString());
            }
        };
    }

    /**
     * Creates the listener for the security questions response from the server.
     *
     * @return Listener
     */
    public Response.Listener<JSONObject> initSecurityQuestionListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If parsing fails, mQuestionList and both spinners keep their previous state.
                    JSONArray jsonArray = (JSONArray) response.get("questions");
                    mQuestionList = createQuestionsBundle(jsonArray);
                    populateQuestionSpinners(initQuestionList(mQuestionList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports to the monitoring callback before calling super.
        com.dynatrace.android.callback.Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_identity);

        // The launching intent must carry the user_registration_model extra, because the welcome
        // setup below reads the names from it. Views are bound before the welcome fields are
        // filled and before the questions request, whose response writes to the spinners.
        UserRegistrationModel userRegistrationModel = getUserRegistrationModelFromIntent();
        initializeView();
        setupWelcomeAndMemberId(userRegistrationModel.getFirstName()
                , userRegistrationModel.getLastName(), userRegistrationModel.getMembershipId());
        aabtnCreateUser.setOnClickListener(initCreateUserButtonClickListener());
        cbPasswordShow.setOnCheckedChangeListener(initPasswordCheckBoxOnChangeListener());
        makeGetSecurityQuestionsCall();

    }

    @Override
    public void onDestroy() {
        com.dynatrace.android.callback.Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        com.dynatrace.android.callback.Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        com.dynatrace.android.callback.Callback.onPostCreate(this);
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        com.dynatrace.android.callback.Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        com.dynatrace.android.callback.Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        com.dynatrace.android.callback.Callback.onResume(this);
        super.onResume();
    }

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

    /**
     * It will validate the string spinner by checking if the selected item on the
     * spinner is not null, as well as checking if the value
     * on the spinner is not equal to the default item on the spinner.
     * <p/>
     * Note: this will only work on the `StringSpinner` class and related subclasses
     *
     * @param spinnerToValidate The spinner to be validated
     * @return true if the value is valid, false if not.
     */
    public boolean validateSpinner(@NonNull StringSpinner spinnerToValidate) {
        // We want to make sure this is not null, and do not equal the default string
        // in the spinner.
        return spinnerToValidate.getSelectedItem() != null &&
                !spinnerToValidate.getSelectedItem().toString().equals(spinnerToValidate.getDefaultItem());
    }
}
