/*
 * Gson model for an assigned driver: name parts, contact number, image URLs, id and position.
 * Getters, plain setters and chainable with-methods all write the same fields. Constraints are
 * checked only when validateModel hands the object to a javax Validator, which enforces the
 * contact number pattern and the @NotBlank name fields.
 */
package com.syvadex.ars.roadsideservices.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;
import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.NotBlank;

public class ARSDriver extends ARSBaseModel {

    @SerializedName("contactNumber")
    @Pattern(regexp = "(^[0-9]{10}$)")
    @NonNull
    private String contactNumber;

    @SerializedName("driverEquipmentImageurl")
    @NonNull
    private String driverEquipmentImageurl;

    @SerializedName("driverProfileImageurl")
    @NonNull
    private String driverProfileImageurl;

    @SerializedName("firstName")
    @NotBlank
    @NonNull
    private String firstName;

    /**
     * Has no Bean Validation constraint, so validateModel accepts a null or empty id.
     */
    @SerializedName("id")
    @NonNull
    private String id;

    @SerializedName("lastName")
    @NotBlank
    @NonNull
    private String lastName;

    @SerializedName("latitude")
    @NonNull
    private Double latitude;

    @SerializedName("longitude")
    @NonNull
    private Double longitude;

    /**
     * Validated on its own. Nothing in this class builds it from firstName and lastName.
     */
    @SerializedName("name")
    @NotBlank
    @NonNull
    private String name;

    public String getContactNumber() {
        return contactNumber;
    }

    public String getDriverEquipmentImageurl() {
        return driverEquipmentImageurl;
    }

    public String getDriverProfileImageurl() {
        return driverProfileImageurl;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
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

    /**
     * Setters perform no checks, so an invalid number is stored until validateModel is called.
     */
    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setDriverEquipmentImageurl(String driverEquipmentImageurl) {
        this.driverEquipmentImageurl = driverEquipmentImageurl;
    }

    public void setDriverProfileImageurl(String driverProfileImageurl) {
        this.driverProfileImageurl = driverProfileImageurl;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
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

    /**
     * Returns false if contactNumber is present but not ten digits, or if firstName, lastName or
     * name is blank.
     */
    @Override
    public boolean validateModel(Validator validator) {
        Set<ConstraintViolation<ARSDriver>> violations = validator.validate(this);
        return violations.isEmpty();
    }

    /**
     * Every field has a matching with-method that assigns it and returns this for chaining.
     */
    public ARSDriver withContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
        return this;
    }

    public ARSDriver withDriverEquipmentImageurl(String driverEquipmentImageurl) {
        this.driverEquipmentImageurl = driverEquipmentImageurl;
        return this;
    }

    public ARSDriver withDriverProfileImageurl(String driverProfileImageurl) {
        this.driverProfileImageurl = driverProfileImageurl;
        return this;
    }

    public ARSDriver withFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public ARSDriver withId(String id) {
        this.id = id;
        return this;
    }

    public ARSDriver withLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public ARSDriver withLatitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public ARSDriver withLongitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public ARSDriver withName(String name) {
        this.name = name;
        return this;
    }

}
