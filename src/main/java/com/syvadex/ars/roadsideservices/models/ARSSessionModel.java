package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.response.ARSEnvVarSessionResponse;

import java.util.List;

/**
 * Session created for a roadside request; the token is copied in by the SDK.
 */
public class ARSSessionModel {

    @SerializedName("sessionId") private String sessionId;
    @SerializedName("accessToken") private String accessToken;
    @SerializedName("merchantId") private String merchantId;
    @SerializedName("environmentVars") private List<ARSEnvVarSessionResponse> environmentVars;

    public String getSessionId() {
        return sessionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public List<ARSEnvVarSessionResponse> getEnvironmentVars() {
        return environmentVars;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
