package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class ARSCreateFeedbackRequest extends ARSModel {

    @SerializedName("createFeedbackRequestPayload") @NotNull @Valid private ARSCreateFeedbackRequestPayload createFeedbackRequestPayload;

    public ARSCreateFeedbackRequestPayload getCreateFeedbackRequestPayload() {
        return createFeedbackRequestPayload;
    }

    public void setCreateFeedbackRequestPayload(ARSCreateFeedbackRequestPayload createFeedbackRequestPayload) {
        this.createFeedbackRequestPayload = createFeedbackRequestPayload;
    }
}
