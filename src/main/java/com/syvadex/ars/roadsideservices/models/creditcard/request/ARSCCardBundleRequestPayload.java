package com.syvadex.ars.roadsideservices.models.creditcard.request;

import com.google.gson.annotations.SerializedName;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Validate-and-tokenize body.
 */
public class ARSCCardBundleRequestPayload {

    @SerializedName("type") private String type;
    @SerializedName("additionalItems") private boolean additionalItems;
    @SerializedName("additionalItemsSpecified") private boolean additionalItemsSpecified;
    @SerializedName("additionalProperties") private boolean additionalProperties;
    @SerializedName("additionalPropertiesSpecified") private boolean additionalPropertiesSpecified;
    @SerializedName("properties") @NotNull @Valid private ARSProperties properties;

    public void setType(String type) {
        this.type = type;
    }

    public void setAdditionalItems(boolean additionalItems) {
        this.additionalItems = additionalItems;
    }

    public void setAdditionalItemsSpecified(boolean additionalItemsSpecified) {
        this.additionalItemsSpecified = additionalItemsSpecified;
    }

    public void setAdditionalProperties(boolean additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    public void setAdditionalPropertiesSpecified(boolean additionalPropertiesSpecified) {
        this.additionalPropertiesSpecified = additionalPropertiesSpecified;
    }

    public void setProperties(ARSProperties properties) {
        this.properties = properties;
    }
}
