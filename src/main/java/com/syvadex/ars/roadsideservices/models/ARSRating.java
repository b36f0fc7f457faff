package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * One rating of a feedback, with its type ("PROVIDER" or "APP").
 */
public class ARSRating {

    @SerializedName("rating") private int rating;
    @SerializedName("type") private String type;

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setType(String type) {
        this.type = type;
    }
}
