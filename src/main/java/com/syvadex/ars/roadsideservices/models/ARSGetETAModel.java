/*
 * Request body for getETA, serialized by Gson under the keys lat, long and partnerCode.
 * validateModel runs a javax Validator over it.
 */
package com.syvadex.ars.roadsideservices.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

public class ARSGetETAModel extends ARSModel {
    @SerializedName("lat")
    @NonNull
    private double latitude;
    @SerializedName("long")
    @NonNull
    private double longitude;
    @SerializedName("partnerCode")
    @NonNull
    private String partnerCode;

    @NonNull
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @NonNull
    public String getPartnerCode() {
        return partnerCode;
    }

    public void setLatitude(@NonNull double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPartnerCode(@NonNull String partnerCode) {
        this.partnerCode = partnerCode;
    }

    /**
     * This class declares no Bean Validation constraints of its own. Any violation reported here
     * would come from constraints declared on ARSModel.
     */
    @Override
    public boolean validateModel(Validator validator) {
        Set<ConstraintViolation<ARSGetETAModel>> violations = validator.validate(this);
        return violations.isEmpty();
    }
}
