package com.syvadex.ars.roadsideservices.models.creditcard.request;

import com.google.gson.annotations.SerializedName;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class ARSCCardRequestPayload {

    @SerializedName("header") private ARSCCardHeader header;
    @SerializedName("payload") @NotNull @Valid private ARSCCardPayload payload;

    public void setHeader(ARSCCardHeader header) {
        this.header = header;
    }

    public void setPayload(ARSCCardPayload payload) {
        this.payload = payload;
    }
}
