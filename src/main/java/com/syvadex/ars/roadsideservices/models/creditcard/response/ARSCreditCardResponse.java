package com.syvadex.ars.roadsideservices.models.creditcard.response;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSCCardInfo;

public class ARSCreditCardResponse {

    @SerializedName("payload") private ARSCCardInfo payload;

    public ARSCCardInfo getPayload() {
        return payload;
    }
}
