package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Session request sent with an access token already fetched.
 */
public class ARSCreateSessionRequest extends ARSModel {

    @SerializedName("createSessionRequestPayload") @NotNull @Valid private ARSCreateSessionRequestPayload createSessionRequestPayload;

    public ARSCreateSessionRequestPayload getCreateSessionRequestPayload() {
        return createSessionRequestPayload;
    }

    public void setCreateSessionRequestPayload(ARSCreateSessionRequestPayload createSessionRequestPayload) {
        this.createSessionRequestPayload = createSessionRequestPayload;
    }
}
