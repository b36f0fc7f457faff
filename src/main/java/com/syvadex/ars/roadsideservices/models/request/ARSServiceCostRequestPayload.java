package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSLocation;

public class ARSServiceCostRequestPayload {

    @SerializedName("sessionId") private String sessionId;
    @SerializedName("partnerCode") private String partnerCode;
    @SerializedName("zipCode") private String zipCode;
    @SerializedName("actionId") private String actionId;
    @SerializedName("currentLocation") private ARSLocation aRSCurrentLocation;
    @SerializedName("destinationLocation") private ARSLocation aRSDestinationLocation;
    @SerializedName("consumerId") private String consumerId;
    @SerializedName("memberFlag") private String memberFlag;
    @SerializedName("loginId") private String loginId;
    @SerializedName("distance") private String distance;
    @SerializedName("dispatchDate") private String dispatchDate;
    @SerializedName("destinationAddress") private ARSLocation destinationAddress;
    @SerializedName("couponCode") private String couponCode;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setARSCurrentLocation(ARSLocation aRSCurrentLocation) {
        this.aRSCurrentLocation = aRSCurrentLocation;
    }

    public void setARSDestinationLocation(ARSLocation aRSDestinationLocation) {
        this.aRSDestinationLocation = aRSDestinationLocation;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public void setMemberFlag(String memberFlag) {
        this.memberFlag = memberFlag;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDispatchDate(String dispatchDate) {
        this.dispatchDate = dispatchDate;
    }

    public void setDestinationAddress(ARSLocation destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
}
