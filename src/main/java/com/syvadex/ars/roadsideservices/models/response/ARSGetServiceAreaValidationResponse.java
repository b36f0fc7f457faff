/*
 * Represents the reply to a service-area check: an optional consumer id, an availability flag and
 * a message, mapped from JSON by Gson. Callers read getIsAvailable() to decide whether service can
 * go ahead. validateModel has no constraint annotations to check here.
 */
package com.syvadex.ars.roadsideservices.models.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

public class ARSGetServiceAreaValidationResponse {
    @SerializedName("consumerId") @Nullable private String consumerId;
    /**
     * A boxed Boolean that stays null if the key is missing. Boolean.TRUE.equals(getIsAvailable())
     * reads null as not available instead of throwing on unboxing.
     */
    @SerializedName("isAvailable") @NonNull private Boolean isAvailable;
    @SerializedName("message") @NonNull private String message;

    public String getConsumerId() {
        return consumerId;
    }

    public Boolean getIsAvailable() {
        return isAvailable;
    }

    public String getMessage() {
        return message;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public void setIsAvailable(Boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * No field has a Bean Validation constraint, so by annotations alone this returns true.
     */
    public boolean validateModel(Validator validator) {

        Set<ConstraintViolation<ARSGetServiceAreaValidationResponse>> violations = validator.validate(this);

        return violations.isEmpty();
    }

    public ARSGetServiceAreaValidationResponse withConsumerId(String consumerId) {
        this.consumerId = consumerId;
        return this;
    }

    public ARSGetServiceAreaValidationResponse withIsAvailable(Boolean isAvailable) {
        this.isAvailable = isAvailable;
        return this;
    }

    public ARSGetServiceAreaValidationResponse withMessage(String message) {
        this.message = message;
        return this;
    }
}
