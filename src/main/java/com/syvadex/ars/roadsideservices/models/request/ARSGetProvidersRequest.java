package com.syvadex.ars.roadsideservices.models.request;

import com.syvadex.ars.roadsideservices.models.ARSModel;

import org.hibernate.validator.constraints.NotBlank;

public class ARSGetProvidersRequest extends ARSModel {

    @NotBlank private String requestId;
    @NotBlank private String sessionId;
    private String consumerId;

    public String getRequestId() {
        return requestId;
    }

    public String getSesssionId() {
        return sessionId;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }
}
