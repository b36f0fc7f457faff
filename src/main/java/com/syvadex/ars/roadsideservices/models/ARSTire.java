package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * Flat-tire details.
 */
public class ARSTire {

    @SerializedName("vehicleType") private String vehicleType;
    @SerializedName("replacementTire") private String replacementTire;
    @SerializedName("gotSpare") private boolean gotSpare;

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setReplacementTire(String replacementTire) {
        this.replacementTire = replacementTire;
    }

    public void setGotSpare(boolean gotSpare) {
        this.gotSpare = gotSpare;
    }
}
