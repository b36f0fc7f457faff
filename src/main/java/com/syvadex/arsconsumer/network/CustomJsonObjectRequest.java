package com.syvadex.arsconsumer.network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request of the member Java services, sent with the access token from the token request.
 */
public class CustomJsonObjectRequest extends JsonObjectRequest {

    private final String mAccessToken;

    public CustomJsonObjectRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener, String accessToken) {
        super(method, url, body, listener, errorListener);
        mAccessToken = accessToken;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + mAccessToken);
        return headers;
    }
}
