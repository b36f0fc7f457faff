package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * Service provider assigned to a request; eta is in minutes.
 */
public class ARSProvider {

    @SerializedName("id") private String id;
    @SerializedName("name") private String name;
    @SerializedName("companyName") private String companyName;
    @SerializedName("contactNumber") private String contactNumber;
    @SerializedName("eta") private int eta;
    @SerializedName("cost") private Double cost;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public int getEta() {
        return eta;
    }

    public Double getCost() {
        return cost;
    }
}
