package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;

/**
 * Key and value of additional session information.
 */
public class ARSOtherInfo {

    @SerializedName("key") private String key;
    @SerializedName("value") private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
