package com.syvadex.ars.roadsideservices.models.creditcard.request;

import com.google.gson.annotations.SerializedName;

public class ARSCardNumber {

    @SerializedName("type") private String type;

    public void setType(String type) {
        this.type = type;
    }
}
