package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * Status of a service request; ETA values are minutes as text.
 */
public class ARSServiceRequestInfo {

    @SerializedName("id") private String id;
    @SerializedName("status") private String status;
    @SerializedName("eta") private String eta;
    @SerializedName("updatedEta") private String updatedEta;
    @SerializedName("etaTime") private String etaTime;
    @SerializedName("updatedEtaTime") private String updatedEtaTime;
    @SerializedName("purchaseOrderNumber") private String purchaseOrderNumber;
    @SerializedName("incidentAddress") private ARSDisablementAddress incidentAddress;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getEta() {
        return eta;
    }

    public String getUpdatedEta() {
        return updatedEta;
    }

    public String getEtaTime() {
        return etaTime;
    }

    public String getUpdatedEtaTime() {
        return updatedEtaTime;
    }

    public String getPurchaseOrderNumber() {
        return purchaseOrderNumber;
    }

    public ARSDisablementAddress getIncidentAddress() {
        return incidentAddress;
    }
}
