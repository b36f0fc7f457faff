package com.syvadex.ars.roadsideservices.models.request;

import com.syvadex.ars.roadsideservices.models.ARSModel;

import org.hibernate.validator.constraints.NotBlank;

public class ARSGetServiceRequestInfo extends ARSModel {

    @NotBlank private String requestId;
    @NotBlank private String sessionId;

    public String getRequestId() {
        return requestId;
    }

    public String getSesssionId() {
        return sessionId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
