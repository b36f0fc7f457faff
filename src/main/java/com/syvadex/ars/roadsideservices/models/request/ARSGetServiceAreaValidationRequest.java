package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

import javax.validation.constraints.NotNull;

public class ARSGetServiceAreaValidationRequest extends ARSModel {

    @SerializedName("latitude") @NotNull private Double latitude;
    @SerializedName("longitude") @NotNull private Double longitude;
    @SerializedName("zipCode") private String zipCode;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
