package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * A member vehicle; coverageAmount is a whole amount as text.
 */
public class ARSVehicle {

    @SerializedName("year") private String year;
    @SerializedName("make") private String make;
    @SerializedName("model") private String model;
    @SerializedName("color") private String color;
    @SerializedName("vin") private String vin;
    @SerializedName("equipmentClass") private String equipmentClass;
    @SerializedName("coverageAmount") private String coverageAmount;

    public String getYear() {
        return year;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getColor() {
        return color;
    }

    public String getVin() {
        return vin;
    }

    public String getEquipmentClass() {
        return equipmentClass;
    }

    public String getCoverageAmount() {
        return coverageAmount;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setEquipmentClass(String equipmentClass) {
        this.equipmentClass = equipmentClass;
    }

    public void setCoverageAmount(String coverageAmount) {
        this.coverageAmount = coverageAmount;
    }
}
