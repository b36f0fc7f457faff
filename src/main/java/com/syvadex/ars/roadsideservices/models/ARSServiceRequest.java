package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

import org.hibernate.validator.constraints.NotBlank;

/**
 * The roadside request itself; the app id is required.
 */
public class ARSServiceRequest {

    @SerializedName("appId") @NotBlank private String appId;
    @SerializedName("ppuFlag") private String ppuFlag;
    @SerializedName("loggedIn") private String loggedIn;
    @SerializedName("partnerTransactionId") private String partnerTransactionId;
    @SerializedName("firstName") private String firstName;
    @SerializedName("lastName") private String lastName;
    @SerializedName("email") private String email;
    @SerializedName("contactNumber") private String contactNumber;
    @SerializedName("consumerId") private String consumerId;
    @SerializedName("deviceTimeZone") private String deviceTimeZone;
    @SerializedName("additionalComments") private String additionalComments;
    @SerializedName("serviceTypeOptions") private ARSServiceTypeOptions serviceTypeOptions;
    @SerializedName("disablementAddress") private ARSDisablementAddress disablementAddress;
    @SerializedName("destinationAddress") private ARSDestinationAddress destinationAddress;
    @SerializedName("vehicle") private ARSVehicle vehicle;
    @SerializedName("vehicles") private ARSVehicles vehicles;
    @SerializedName("cCardInfo") private ARSCCardInfo cCardInfo;
    @SerializedName("cCardBundle") private String cCardBundle;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPpuFlag(String ppuFlag) {
        this.ppuFlag = ppuFlag;
    }

    public void setLoggedIn(String loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setPartnerTransactionId(String partnerTransactionId) {
        this.partnerTransactionId = partnerTransactionId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public void setDeviceTimeZone(String deviceTimeZone) {
        this.deviceTimeZone = deviceTimeZone;
    }

    public void setAdditionalComments(String additionalComments) {
        this.additionalComments = additionalComments;
    }

    public void setServiceTypeOptions(ARSServiceTypeOptions serviceTypeOptions) {
        this.serviceTypeOptions = serviceTypeOptions;
    }

    public void setDisablementAddress(ARSDisablementAddress disablementAddress) {
        this.disablementAddress = disablementAddress;
    }

    public void setDestinationAddress(ARSDestinationAddress destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setVehicle(ARSVehicle vehicle) {
        this.vehicle = vehicle;
    }

    public void setVehicles(ARSVehicles vehicles) {
        this.vehicles = vehicles;
    }

    public void setCCardInfo(ARSCCardInfo cCardInfo) {
        this.cCardInfo = cCardInfo;
    }

    public void setCCardBundle(String cCardBundle) {
        this.cCardBundle = cCardBundle;
    }
}
