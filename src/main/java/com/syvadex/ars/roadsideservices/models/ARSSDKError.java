package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * Error passed to SDKListener.onError: 100 for a malformed request, 101 for an unreadable server
 * answer, otherwise the HTTP status, with the server's error body attached when it has one.
 */
public class ARSSDKError {

    @SerializedName("errorCode") private int errorCode;
    @SerializedName("errorMessage") private String errorMessage;
    @SerializedName("openAPIError") private ARSOpenAPIError mARSOpenAPIError;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ARSOpenAPIError getmARSOpenAPIError() {
        return mARSOpenAPIError;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setmARSOpenAPIError(ARSOpenAPIError mARSOpenAPIError) {
        this.mARSOpenAPIError = mARSOpenAPIError;
    }
}
