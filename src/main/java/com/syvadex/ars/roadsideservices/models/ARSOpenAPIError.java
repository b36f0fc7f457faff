package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * A server error body as the API describes it; attached to ARSSDKError as received.
 */
public class ARSOpenAPIError {

    @SerializedName("code") private String code;
    @SerializedName("message") private String message;
}
