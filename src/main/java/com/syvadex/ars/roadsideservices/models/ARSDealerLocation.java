/*
 * Gson-mapped destination record holding address, hours, coverage, coordinates and flags, with
 * getters, setters and fluent with-methods for some fields. validateModel passes the object to a
 * javax Validator and returns true when no violations are found. In this class the only Bean
 * Validation constraint is the zipCd pattern. The android.support @NonNull markers guide lint only
 * and are not checked at validation.
 */
package com.syvadex.ars.roadsideservices.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;
import javax.validation.constraints.Pattern;

public class ARSDealerLocation extends ARSBaseModel {
    @SerializedName("address")
    @NonNull
    private String address;

    @SerializedName("cityName")
    @NonNull
    private String cityName;

    @SerializedName("closeAt")
    @NonNull
    private String closeAt;

    @SerializedName("contactNumber")
    @NonNull
    private String contactNumber;

    /**
     * The JSON key is "countrtyCd" exactly as written, while the accessors are getCountryCd and
     * setCountryCd. The serialized name must match what the server sends, or the value stays null
     * after parsing.
     */
    @SerializedName("countrtyCd")
    @NonNull
    private String countrtyCd;

    /**
     * Coverage distance is kept as text with its unit in a separate field, while distance is
     * numeric. Convert this value before doing arithmetic on it.
     */
    @SerializedName("coverageDistanceNbr")
    @NonNull
    private String coverageDistanceNbr;

    @SerializedName("coverageDistanceUnit")
    @NonNull
    private String coverageDistanceUnit;

    @SerializedName("dealerId")
    @NonNull
    private String dealerId;

    @SerializedName("destinationType")
    @NonNull
    private String destinationType;

    /**
     * A boxed Double, so it stays null when the key is absent from the JSON.
     */
    @SerializedName("distance")
    @NonNull
    private Double distance;

    /**
     * Held as a String rather than a Boolean, so callers must compare it as text.
     */
    @SerializedName("isTowCovered")
    @NonNull
    private String isTowCovered;

    @SerializedName("latitude")
    @NonNull
    private Double latitude;

    @SerializedName("longitude")
    @NonNull
    private Double longitude;

    @SerializedName("name")
    @NonNull
    private String name;

    @SerializedName("openFrom")
    @NonNull
    private String openFrom;

    @SerializedName("place_id")
    private String place_id;

    @SerializedName("ppuFlag")
    @NonNull
    private String ppuFlag;

    @SerializedName("rating")
    private String rating;

    @SerializedName("stateCd")
    @NonNull
    private String stateCd;

    @SerializedName("street")
    @NonNull
    private String street;

    @SerializedName("webSite")
    private String webSite;

    @SerializedName("zipCd")
    @Pattern(regexp = "[A-Z0-9a-z]{5,7}")
    @NonNull
    private String zipCd;

    public String getAddress() {
        return address;
    }

    @NonNull
    public String getCityName() {
        return cityName;
    }

    @NonNull
    public String getCloseAt() {
        return closeAt;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    /**
     * The getter name differs from the field, whose name follows the JSON key.
     */
    @NonNull
    public String getCountryCd() {
        return countrtyCd;
    }

    @NonNull
    public String getCoverageDistanceNbr() {
        return coverageDistanceNbr;
    }

    @NonNull
    public String getCoverageDistanceUnit() {
        return coverageDistanceUnit;
    }

    public String getDealerId() {
        return dealerId;
    }

    @NonNull
    public String getDestinationType() {
        return destinationType;
    }

    public Double getDistance() {
        return distance;
    }

    @NonNull
    public String getIsTowCovered() {
        return isTowCovered;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    @NonNull
    public String getOpenFrom() {
        return openFrom;
    }

    public String getPlace_id() {
        return place_id;
    }

    @NonNull
    public String getPpuFlag() {
        return ppuFlag;
    }

    public String getRating() {
        return rating;
    }

    @NonNull
    public String getStateCd() {
        return stateCd;
    }

    @NonNull
    public String getStreet() {
        return street;
    }

    public String getWebSite() {
        return webSite;
    }

    @NonNull
    public String getZipCd() {
        return zipCd;
    }

    /**
     * Setters assign without checking anything. A bad zip code shows up only when validateModel
     * runs.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setCityName(@NonNull String cityName) {
        this.cityName = cityName;
    }

    public void setCloseAt(@NonNull String closeAt) {
        this.closeAt = closeAt;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setCountryCd(@NonNull String countrtyCd) {
        this.countrtyCd = countrtyCd;
    }

    public void setCoverageDistanceNbr(@NonNull String coverageDistanceNbr) {
        this.coverageDistanceNbr = coverageDistanceNbr;
    }

    public void setCoverageDistanceUnit(@NonNull String coverageDistanceUnit) {
        this.coverageDistanceUnit = coverageDistanceUnit;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public void setDestinationType(@NonNull String destinationType) {
        this.destinationType = destinationType;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setIsTowCovered(@NonNull String isTowCovered) {
        this.isTowCovered = isTowCovered;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenFrom(@NonNull String openFrom) {
        this.openFrom = openFrom;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public void setPpuFlag(@NonNull String ppuFlag) {
        this.ppuFlag = ppuFlag;
    }

    public void setRating(@NonNull String rating) {
        this.rating = rating;
    }

    public void setStateCd(@NonNull String stateCd) {
        this.stateCd = stateCd;
    }

    public void setStreet(@NonNull String street) {
        this.street = street;
    }

    public void setWebSite(@NonNull String webSite) {
        this.webSite = webSite;
    }

    public void setZipCd(@NonNull String zipCd) {
        this.zipCd = zipCd;
    }

    /**
     * Returns false when zipCd does not match its pattern, or when the validator reports any other
     * violation on the object.
     */
    @Override
    public boolean validateModel(Validator validator) {
        Set<ConstraintViolation<ARSDealerLocation>> violations = validator.validate(this);
        return violations.isEmpty();
    }


    /**
     * Fluent with-methods exist for only seven fields. Every other field must be set through its
     * setter.
     */
    public ARSDealerLocation withAddress(String address) {
        this.address = address;
        return this;
    }

    public ARSDealerLocation withContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
        return this;
    }

    public ARSDealerLocation withDealerId(String dealerId) {
        this.dealerId = dealerId;
        return this;
    }

    /**
     * Accepts null, as setDistance does. Nothing here checks range or sign.
     */
    public ARSDealerLocation withDistance(Double distance) {
        this.distance = distance;
        return this;
    }

    public ARSDealerLocation withLatitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public ARSDealerLocation withLongitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public ARSDealerLocation withName(String name) {
        this.name = name;
        return this;
    }
}
