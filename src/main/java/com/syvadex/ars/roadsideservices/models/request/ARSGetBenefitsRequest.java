package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

import org.hibernate.validator.constraints.NotBlank;

public class ARSGetBenefitsRequest extends ARSModel {

    @SerializedName("sessionId") @NotBlank private String sessionId;
    @SerializedName("appId") @NotBlank private String appId;

    public String getSessionId() {
        return sessionId;
    }

    public String getAppId() {
        return appId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
