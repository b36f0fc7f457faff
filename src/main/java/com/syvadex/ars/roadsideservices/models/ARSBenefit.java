package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * Key and value of a member benefit sent when a session is created.
 */
public class ARSBenefit {

    @SerializedName("key") private String key;
    @SerializedName("value") private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
