package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * Fault object of an access-token error body.
 */
public class Fault {

    @SerializedName("faultstring") private String faultstring;

    public String getFaultstring() {
        return faultstring;
    }
}
