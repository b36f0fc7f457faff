package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * A point given by its coordinates.
 */
public class ARSLocation {

    @SerializedName("latitude") private double latitude;
    @SerializedName("longitude") private double longitude;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
