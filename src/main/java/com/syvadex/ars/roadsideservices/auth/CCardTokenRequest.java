package com.syvadex.ars.roadsideservices.auth;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Token request of the card service: the pass code it is given is sent as a Basic Authorization
 * header.
 */
public class CCardTokenRequest extends StringRequest {

    private String authToken;

    public CCardTokenRequest(int method, String authToken, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.authToken = authToken;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Basic " + authToken);
        return headers;
    }
}
