/*
 * Carries the reply to a service-request creation call: call, request and session identifiers plus
 * a message, each filled by Gson from the key named in its @SerializedName. Callers ask
 * validateModel whether the three identifiers are present before relying on them. Instances can
 * also be built in code with the with-methods, which change this object and return it so calls
 * chain.
 */
package com.syvadex.ars.roadsideservices.models.response;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.hibernate.validator.constraints.NotBlank;

public class ARSCreateServiceRequestResponse {

    @SerializedName("callId") @NotBlank @NonNull private String callId;
    @SerializedName("message") @NonNull private String message;
    @SerializedName("requestId") @NotBlank @NonNull private String requestId;
    @SerializedName("sessionId") @NotBlank @NonNull private String sessionId;

    public String getCallId() {
        return callId;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns true only when the validator reports no violation. For example, a reply whose
     * sessionId is "" yields one violation and false, while a missing message yields none.
     */
    public boolean validateModel(Validator validator) {

        Set<ConstraintViolation<ARSCreateServiceRequestResponse>> violations = validator.validate(this);

        return violations.isEmpty();
    }

    /**
     * Assigns into this same instance rather than copying, so the returned object is the receiver
     * and earlier references see the change.
     */
    public ARSCreateServiceRequestResponse withCallId(String callId) {
        this.callId = callId;
        return this;
    }

    public ARSCreateServiceRequestResponse withMessage(String message) {
        this.message = message;
        return this;
    }

    public ARSCreateServiceRequestResponse withRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public ARSCreateServiceRequestResponse withSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }
}
