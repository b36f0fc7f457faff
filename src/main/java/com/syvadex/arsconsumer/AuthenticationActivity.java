package com.syvadex.arsconsumer;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.syvadex.arsconsumerui.view.ARSDialog;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the sign-in screens; a screen reports its page view from trackPageView on resume.
 */
public abstract class AuthenticationActivity extends Activity {

    public ConsumerApplication getConsumerApplication() {
        return (ConsumerApplication) getApplication();
    }

    protected void trackPageView() {
    }

    /**
     * Shows the "message" of a sign-in service error body, or the generic service error.
     */
    protected void showServiceError(VolleyError error) {
        String message = getString(R.string.service_error_msg);
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                message = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8)).getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ARSDialog.newInstance(getString(R.string.error), message).show(getFragmentManager(), "error_message");
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackPageView();
    }
}
