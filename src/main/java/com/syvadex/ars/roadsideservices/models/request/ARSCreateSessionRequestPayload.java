package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Session body: the app id and benefits of CreateSessionRequest plus other information.
 */
public class ARSCreateSessionRequestPayload extends CreateSessionRequest {

    @SerializedName("otherInfo") private List<ARSOtherInfo> otherInfo;

    public void setOtherInfo(List<ARSOtherInfo> otherInfo) {
        this.otherInfo = otherInfo;
    }
}
