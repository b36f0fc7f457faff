package com.syvadex.ars.roadsideservices.auth;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * OAuth client-credentials token request: the Base64 "clientId:clientSecret" goes in a Basic
 * Authorization header and the client id in the form body.
 */
public class AccessTokenRequest extends StringRequest {

    private String clientId;
    private String base64Credentials;

    public AccessTokenRequest(int method, String clientId, String base64Credentials, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.clientId = clientId;
        this.base64Credentials = base64Credentials;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Base64.DEFAULT ends the text with a line break, which a header value can't carry.
        headers.put("Authorization", "Basic " + base64Credentials.trim());
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        return params;
    }
}
