/*
 * Gson model for an access-token error body, holding its "fault" object. validateModel reports
 * true only when the validator finds no constraint violations on it.
 */
package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

public class ARSAccessTokenError extends ARSBaseModel {

    @SerializedName("fault")
    @Expose
    private Fault fault;

    public Fault getFault() {
        return fault;
    }

    public void setFault(Fault fault) {
        this.fault = fault;
    }

    @Override
    public boolean validateModel(Validator validator) {
        Set<ConstraintViolation<ARSAccessTokenError>> violations = validator.validate(this);
        return violations.isEmpty();
    }
}
