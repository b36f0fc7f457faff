package com.syvadex.ars.roadsideservices.models.creditcard.request;

import com.google.gson.annotations.SerializedName;

public class ARSSessionId {

    @SerializedName("type") private String type;

    public void setType(String type) {
        this.type = type;
    }
}
