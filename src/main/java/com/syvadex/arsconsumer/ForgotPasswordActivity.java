package com.syvadex.arsconsumer;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvadex.ars.roadsideservices.SDKListener;
import com.syvadex.ars.roadsideservices.models.ARSSDKError;
import com.syvadex.arsconsumer.fragment.NewPasswordScreenFragment;
import com.syvadex.arsconsumer.fragment.SecurityQuestionsScreenFragment;
import com.syvadex.arsconsumer.model.CreateTokenModel;
import com.syvadex.arsconsumer.model.SecurityQuestionModel;
import com.syvadex.arsconsumer.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password reset in three steps: the user id, the answers to the user's two security questions
 * (SecurityQuestionsScreenFragment), the new password (NewPasswordScreenFragment). The reset
 * signs the user in with the new password and opens the service selection.
 */
public class ForgotPasswordActivity extends AuthenticationActivity {

    private EditText etUserId;
    private ProgressBar progressBar;
    private String mUserId;
    private SecurityQuestionModel[] mQuestions;
    private String mQuestionsJson;
    private String mNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        etUserId = (EditText) findViewById(R.id.etForgotPasswordUserId);
        progressBar = (ProgressBar) findViewById(R.id.progressForgotPassword);

        findViewById(R.id.btnForgotPasswordNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserId = etUserId.getText().toString().trim();
                if (mUserId.isEmpty()) {
                    etUserId.setError(getString(R.string.username_error_message));
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                getConsumerApplication().getAuthenticationObject().makeGetUserSecurityQuestionsCall(mUserId,
                        questionsListener, errorListener);
            }
        });

        if (savedInstanceState != null) {
            mUserId = savedInstanceState.getString("UserId");
            mQuestionsJson = savedInstanceState.getString("SecurityQuestionsJson");
            if (mQuestionsJson != null) {
                findViewById(R.id.llForgotPasswordUserId).setVisibility(View.GONE);
                try {
                    JSONArray questions = new JSONArray(mQuestionsJson);
                    mQuestions = new SecurityQuestionModel[questions.length()];
                    for (int i = 0; i < questions.length(); i++) {
                        JSONObject question = questions.getJSONObject(i);
                        mQuestions[i] = new SecurityQuestionModel(question.getString("question"), "", question.getString("uuid"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("UserId", mUserId);
        outState.putString("SecurityQuestionsJson", mQuestionsJson);
    }

    private void showStep(Fragment fragment, boolean addToBackStack) {
        findViewById(R.id.llForgotPasswordUserId).setVisibility(View.GONE);
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.flForgotPasswordStep, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    private final Response.Listener<JSONObject> questionsListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            progressBar.setVisibility(View.GONE);
            try {
                JSONArray questions = response.getJSONArray("questions");
                mQuestionsJson = questions.toString();
                mQuestions = new SecurityQuestionModel[questions.length()];
                ArrayList<String> questionTexts = new ArrayList<>();
                for (int i = 0; i < questions.length(); i++) {
                    JSONObject question = questions.getJSONObject(i);
                    mQuestions[i] = new SecurityQuestionModel(question.getString("question"), "", question.getString("uuid"));
                    questionTexts.add(mQuestions[i].getSecurityQuestion());
                }
                Bundle arguments = new Bundle();
                arguments.putStringArrayList("SecurityQuestions", questionTexts);
                SecurityQuestionsScreenFragment fragment = new SecurityQuestionsScreenFragment();
                fragment.setArguments(arguments);
                showStep(fragment, false);
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.callCustomerCareDialog(ForgotPasswordActivity.this);
            }
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressBar.setVisibility(View.GONE);
            showServiceError(error);
        }
    };

    /**
     * Called by SecurityQuestionsScreenFragment with the answers to the first two questions.
     */
    public void launchNewPasswordScreen(EditText answerOne, EditText answerTwo) {
        mQuestions[0].setSecurityAnswer(answerOne.getText().toString().trim());
        mQuestions[1].setSecurityAnswer(answerTwo.getText().toString().trim());
        showStep(new NewPasswordScreenFragment(), true);
    }

    /**
     * Called by NewPasswordScreenFragment: resets the password, then signs in with it.
     */
    public void launchSelectServiceScreen(EditText password) {
        mNewPassword = password.getText().toString();
        progressBar.setVisibility(View.VISIBLE);
        getConsumerApplication().getAuthenticationObject().makeResetPasswordCall(mUserId,
                new SecurityQuestionModel[]{mQuestions[0], mQuestions[1]}, mNewPassword, resetListener, errorListener);
    }

    private final Response.Listener<JSONObject> resetListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            getConsumerApplication().getAuthenticationObject().makeCreateTokenCall(new CreateTokenModel(mUserId, mNewPassword),
                    tokenListener, errorListener);
        }
    };

    private final Response.Listener<String> tokenListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                getConsumerApplication().getAuthenticationObject().storeAccessInformation(response);
            } catch (JSONException e) {
                progressBar.setVisibility(View.GONE);
                e.printStackTrace();
                Utils.callCustomerCareDialog(ForgotPasswordActivity.this);
                return;
            }
            getConsumerApplication().getARSSDKServiceRequest().initialize(getApplicationContext(), new SDKListener<String>() {
                @Override
                public void onSuccess(String data) {
                    progressBar.setVisibility(View.GONE);
                    startActivity(new Intent(ForgotPasswordActivity.this, SelectServiceActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }

                @Override
                public void onError(ARSSDKError error) {
                    progressBar.setVisibility(View.GONE);
                    Utils.callCustomerCareDialog(ForgotPasswordActivity.this);
                }
            });
        }
    };
}
