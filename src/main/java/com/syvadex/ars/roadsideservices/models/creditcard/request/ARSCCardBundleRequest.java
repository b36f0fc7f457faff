package com.syvadex.ars.roadsideservices.models.creditcard.request;

import com.syvadex.ars.roadsideservices.models.ARSModel;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class ARSCCardBundleRequest extends ARSModel {

    @NotNull @Valid private ARSCCardBundleRequestPayload cCardBundleRequestPayload;

    public ARSCCardBundleRequestPayload getcCardBundleRequestPayload() {
        return cCardBundleRequestPayload;
    }

    public void setcCardBundleRequestPayload(ARSCCardBundleRequestPayload cCardBundleRequestPayload) {
        this.cCardBundleRequestPayload = cCardBundleRequestPayload;
    }
}
