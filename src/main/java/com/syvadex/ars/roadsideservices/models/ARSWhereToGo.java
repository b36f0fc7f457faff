package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * Where tow locations are searched around, and who asks.
 */
public class ARSWhereToGo {

    @SerializedName("contactNumber") private String contactNumber;
    @SerializedName("countryCd") private String countryCd;
    @SerializedName("consumerId") private String consumerId;
    @SerializedName("appId") private String appId;
    @SerializedName("source") private String source;
    @SerializedName("latitude") private double latitude;
    @SerializedName("longitude") private double longitude;

    public String getContactNumber() {
        return contactNumber;
    }

    public String getCountryCd() {
        return countryCd;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public String getAppId() {
        return appId;
    }

    public String getSource() {
        return source;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setCountryCd(String countryCd) {
        this.countryCd = countryCd;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
