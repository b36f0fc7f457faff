package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * A driver registered on the membership.
 */
public class ARSOperator {

    @SerializedName("firstName") private String firstName;
    @SerializedName("lastName") private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
