package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

import org.hibernate.validator.constraints.NotBlank;

public class ARSGetVehicleModelsRequest extends ARSModel {

    @SerializedName("appId") @NotBlank private String appId;
    @SerializedName("year") private int year;
    @SerializedName("make") private String make;

    public String getAppId() {
        return appId;
    }

    public int getYear() {
        return year;
    }

    public String getMake() {
        return make;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMake(String make) {
        this.make = make;
    }
}
