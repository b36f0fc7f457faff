/*
 * Gson model for battery service details with one flag, plain and fluent setters, and constraint
 * validation through validateModel.
 */
package com.syvadex.ars.roadsideservices.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

public class ARSBattery extends ARSBaseModel {

    @SerializedName("vehicleStoppedWhileDriving")
    @NonNull
    private Boolean vehicleStoppedWhileDriving;

    public Boolean getVehicleStoppedWhileDriving() {
        return vehicleStoppedWhileDriving;
    }

    public void setVehicleStoppedWhileDriving(Boolean vehicleStoppedWhileDriving) {
        this.vehicleStoppedWhileDriving = vehicleStoppedWhileDriving;
    }


    @Override
    public boolean validateModel(Validator validator) {
        Set<ConstraintViolation<ARSBattery>> violations = validator.validate(this);
        return violations.isEmpty();
    }


    /**
     * Fluent form of the setter. It returns this, so calls can be chained while building a
     * request.
     */
    public ARSBattery withVehicleStoppedWhileDriving(Boolean vehicleStoppedWhileDriving) {
        this.vehicleStoppedWhileDriving = vehicleStoppedWhileDriving;
        return this;
    }

}
