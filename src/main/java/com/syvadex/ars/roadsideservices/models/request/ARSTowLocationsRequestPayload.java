package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSWhereToGo;

import javax.validation.constraints.NotNull;

/**
 * The session id is sent only for members.
 */
public class ARSTowLocationsRequestPayload {

    @SerializedName("sessionId") private String sessionId;
    @SerializedName("whereToGo") @NotNull private ARSWhereToGo whereToGo;

    public String getSessionId() {
        return sessionId;
    }

    public ARSWhereToGo getWhereToGo() {
        return whereToGo;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setWhereToGo(ARSWhereToGo whereToGo) {
        this.whereToGo = whereToGo;
    }
}
