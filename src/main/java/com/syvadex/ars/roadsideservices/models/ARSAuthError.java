package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of the token calls: the message is at the top level.
 */
public class ARSAuthError {

    @SerializedName("message") private String message;

    public String getMessage() {
        return message;
    }
}
