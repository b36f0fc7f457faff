package com.syvadex.ars.roadsideservices.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * Expected arrival times in minutes, as text.
 */
public class ARSGetETAResponse {

    @SerializedName("towETA") private String towETA;
    @SerializedName("nonTowETA") private String nonTowETA;

    public String getTowETA() {
        return towETA;
    }

    public String getNonTowETA() {
        return nonTowETA;
    }

    public void setTowETA(String towETA) {
        this.towETA = towETA;
    }

    public void setNonTowETA(String nonTowETA) {
        this.nonTowETA = nonTowETA;
    }
}
