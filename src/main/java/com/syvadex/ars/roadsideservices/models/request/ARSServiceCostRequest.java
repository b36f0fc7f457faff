package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

/**
 * App id and equipment class go in the query string, the payload in the body.
 */
public class ARSServiceCostRequest extends ARSModel {

    @SerializedName("appId") @NotBlank private String appId;
    @SerializedName("equipmentClassId") @NotBlank private String equipmentClassId;
    @SerializedName("serviceCostRequestPayload") @NotNull @Valid private ARSServiceCostRequestPayload serviceCostRequestPayload;

    public String getAppId() {
        return appId;
    }

    public String getEquipmentClassId() {
        return equipmentClassId;
    }

    public ARSServiceCostRequestPayload getServiceCostRequestPayload() {
        return serviceCostRequestPayload;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEquipmentClassId(String equipmentClassId) {
        this.equipmentClassId = equipmentClassId;
    }

    public void setServiceCostRequestPayload(ARSServiceCostRequestPayload serviceCostRequestPayload) {
        this.serviceCostRequestPayload = serviceCostRequestPayload;
    }
}
