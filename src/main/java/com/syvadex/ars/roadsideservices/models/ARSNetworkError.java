package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Error body of the service calls: a list of errors, each with a message.
 */
public class ARSNetworkError {

    @SerializedName("errors") private List<Error> errors;

    public List<Error> getErrors() {
        return errors;
    }

    public static class Error {

        @SerializedName("message") private String message;

        public String getMessage() {
            return message;
        }
    }
}
