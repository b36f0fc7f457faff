package com.syvadex.ars.roadsideservices.models.creditcard.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class ARSCreditCardRequest extends ARSModel {

    @SerializedName("cardRequestPayload") @NotNull @Valid private ARSCCardRequestPayload cardRequestPayload;

    public ARSCCardRequestPayload getCardRequestPayload() {
        return cardRequestPayload;
    }

    public void setCardRequestPayload(ARSCCardRequestPayload cardRequestPayload) {
        this.cardRequestPayload = cardRequestPayload;
    }
}
