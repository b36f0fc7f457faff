package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Session request that first fetches its access token with the client credentials.
 */
public class ARSCreateSessionNewRequest extends ARSCreateSessionRequest {

    @SerializedName("clientId") @NotBlank private String clientId;
    @SerializedName("clientSecret") @NotBlank private String clientSecret;

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
