package com.syvadex.arsconsumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvadex.arsconsumer.util.StringValidation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds the user id registered for a membership id and ZIP code and hands it back to the login
 * screen as the USER_ID extra.
 */
public class ForgotUserIdActivity extends AuthenticationActivity {

    private EditText etMembershipId;
    private EditText etZipCode;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_user_id);
        etMembershipId = (EditText) findViewById(R.id.etForgotMembershipId);
        etZipCode = (EditText) findViewById(R.id.etForgotZipCode);
        progressBar = (ProgressBar) findViewById(R.id.progressForgotUserId);

        findViewById(R.id.btnFindUserId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean valid = StringValidation.validateFieldWithRegex(etMembershipId,
                        getString(R.string.membership_id_error_message), true, getString(R.string.membership_id_regex));
                if (StringValidation.validateFieldWithRegex(etZipCode, getString(R.string.zip_code_error_message), true,
                        getString(R.string.zipcode_regex)) && valid) {
                    progressBar.setVisibility(View.VISIBLE);
                    getConsumerApplication().getAuthenticationObject().makeGetUserIdCall(etMembershipId.getText().toString().trim(),
                            etZipCode.getText().toString().trim(), userIdListener, userIdErrorListener);
                }
            }
        });
    }

    private final Response.Listener<JSONObject> userIdListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            progressBar.setVisibility(View.GONE);
            try {
                setResult(RESULT_OK, new Intent().putExtra("USER_ID", response.getString("userId")));
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                showServiceError(new VolleyError(e));
            }
        }
    };

    private final Response.ErrorListener userIdErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressBar.setVisibility(View.GONE);
            showServiceError(error);
        }
    };
}
