package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class ARSTowLocationsRequest extends ARSModel {

    @SerializedName("towLocationsRequestPayload") @NotNull @Valid private ARSTowLocationsRequestPayload towLocationsRequestPayload;

    public ARSTowLocationsRequestPayload getTowLocationsRequestPayload() {
        return towLocationsRequestPayload;
    }

    public void setTowLocationsRequestPayload(ARSTowLocationsRequestPayload towLocationsRequestPayload) {
        this.towLocationsRequestPayload = towLocationsRequestPayload;
    }
}
