/*
 * Volley JSON request that sends a bearer token: the constructor stores the token, and getHeaders
 * returns it as an Authorization header.
 */
package com.syvadex.ars.roadsideservices.auth;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthJsonObjectRequest extends JsonObjectRequest {

    private String accessToken;

    public AuthJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String accessToken) {
        super(method, url, jsonRequest, listener, errorListener);
        this.accessToken = accessToken;
    }

    @Override
    public Map<String, String> getHeaders() {
        // This map replaces Volley's default headers, so Authorization is the only header sent. A
        // null token is sent as "Bearer null".
        Map headers = new HashMap();
        headers.put("Authorization", "Bearer " + accessToken);
        return headers;
    }
}
