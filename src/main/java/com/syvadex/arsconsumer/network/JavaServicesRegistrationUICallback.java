package com.syvadex.arsconsumer.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Screens that register the member through JavaServicesNetworkRequest.registerUser.
 */
public interface JavaServicesRegistrationUICallback {
    void onRegistrationSuccess(JSONObject response);

    /**
     * isCustomerRequestFailure is false when the token request failed, true when the registration
     * itself failed.
     */
    void onRegistrationFailure(VolleyError error, boolean isCustomerRequestFailure);
}
