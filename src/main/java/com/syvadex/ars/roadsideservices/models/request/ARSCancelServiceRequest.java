package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

/**
 * The request id goes in the path, the payload in the body.
 */
public class ARSCancelServiceRequest extends ARSModel {

    @NotBlank private String requestId;
    @NotNull @Valid private Payload cancelServiceRequestPayload;

    public String getRequestId() {
        return requestId;
    }

    public Payload getCancelServiceRequestPayload() {
        return cancelServiceRequestPayload;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setCancelServiceRequestPayload(Payload cancelServiceRequestPayload) {
        this.cancelServiceRequestPayload = cancelServiceRequestPayload;
    }

    public static class Payload {

        @SerializedName("sessionId") @NotBlank private String sessionId;

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
