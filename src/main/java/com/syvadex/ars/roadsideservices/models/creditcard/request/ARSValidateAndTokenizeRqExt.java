package com.syvadex.ars.roadsideservices.models.creditcard.request;

import com.google.gson.annotations.SerializedName;

public class ARSValidateAndTokenizeRqExt {

    @SerializedName("$ref") private String ref;

    public void setRef(String ref) {
        this.ref = ref;
    }
}
