/*
 * Wraps the service-request details reply in three nested objects: driver, provider and the
 * request itself. Gson deserializes each from its own key. A key missing from the JSON leaves that
 * part null despite the lint-only @NonNull, so each part should be null-checked before use. The
 * with-methods set parts on this same instance and return it for chaining.
 */
package com.syvadex.ars.roadsideservices.models.response;

import android.support.annotation.NonNull;

import com.syvadex.ars.roadsideservices.models.ARSDriver;
import com.syvadex.ars.roadsideservices.models.ARSProvider;
import com.syvadex.ars.roadsideservices.models.ARSServiceRequestInfo;
import com.google.gson.annotations.SerializedName;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

public class ARSGetServiceRequestInfoResponse {
    @SerializedName("driver") @NonNull private ARSDriver driver;
    @SerializedName("provider") @NonNull private ARSProvider provider;
    @SerializedName("serviceRequest") @NonNull private ARSServiceRequestInfo serviceRequest;

    public ARSDriver getDriver() {
        return driver;
    }

    public ARSProvider getProvider() {
        return provider;
    }

    public ARSServiceRequestInfo getServiceRequest() {
        return serviceRequest;
    }

    public void setDriver(ARSDriver driver) {
        this.driver = driver;
    }

    public void setProvider(ARSProvider provider) {
        this.provider = provider;
    }

    public void setServiceRequest(ARSServiceRequestInfo serviceRequest) {
        this.serviceRequest = serviceRequest;
    }

    public boolean validateModel(Validator validator) {

        Set<ConstraintViolation<ARSGetServiceRequestInfoResponse>> violations = validator.validate(this);

        return violations.isEmpty();
    }

    /**
     * Stores the nested object by reference, so later changes to the passed ARSDriver show through
     * this response.
     */
    public ARSGetServiceRequestInfoResponse withDriver(ARSDriver driver) {
        this.driver = driver;
        return this;
    }

    public ARSGetServiceRequestInfoResponse withProvider(ARSProvider provider) {
        this.provider = provider;
        return this;
    }

    public ARSGetServiceRequestInfoResponse withServiceRequest(ARSServiceRequestInfo serviceRequest) {
        this.serviceRequest = serviceRequest;
        return this;
    }
}
