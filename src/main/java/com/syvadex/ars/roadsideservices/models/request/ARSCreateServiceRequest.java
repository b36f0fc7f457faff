package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Used for all five kinds of service request; the SDK method called picks the kind.
 */
public class ARSCreateServiceRequest extends ARSModel {

    @SerializedName("createServiceRequest") @NotNull @Valid private ARSCreateServiceRequestPayload createServiceRequest;

    public ARSCreateServiceRequestPayload getCreateServiceRequest() {
        return createServiceRequest;
    }

    public void setCreateServiceRequest(ARSCreateServiceRequestPayload createServiceRequest) {
        this.createServiceRequest = createServiceRequest;
    }
}
