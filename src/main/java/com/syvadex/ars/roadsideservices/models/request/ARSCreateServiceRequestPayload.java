package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSServiceRequest;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

public class ARSCreateServiceRequestPayload {

    @SerializedName("sessionId") @NotBlank private String sessionId;
    @SerializedName("serviceRequest") @NotNull @Valid private ARSServiceRequest serviceRequest;

    public ARSServiceRequest getServiceRequest() {
        return serviceRequest;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setServiceRequest(ARSServiceRequest serviceRequest) {
        this.serviceRequest = serviceRequest;
    }
}
