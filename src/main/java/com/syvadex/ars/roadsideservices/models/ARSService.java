package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * A service covered by the membership.
 */
public class ARSService {

    @SerializedName("type") private String type;
    @SerializedName("towIncludedQty") private String towIncludedQty;
    @SerializedName("towExtraUnitAmt") private String towExtraUnitAmt;

    public String getType() {
        return type;
    }

    public String getTowIncludedQty() {
        return towIncludedQty;
    }

    public String getTowExtraUnitAmt() {
        return towExtraUnitAmt;
    }
}
