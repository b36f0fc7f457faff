/*
 * Receives the benefits lookup reply: membership identifiers and codes, claim and usage figures, a
 * tow flag, and lists of operators, services and vehicles, all mapped from JSON by Gson. Value
 * types are mixed: maxClaimCount is a String while usageCount is an Integer, so comparing the two
 * needs a parse first. Several getters and setters carry Android @NonNull, which informs lint
 * only; Gson still leaves any field null when its key is absent. validateModel has no constraint
 * annotations to check on these fields.
 */
package com.syvadex.ars.roadsideservices.models.response;

import android.support.annotation.NonNull;

import com.syvadex.ars.roadsideservices.models.ARSOperator;
import com.syvadex.ars.roadsideservices.models.ARSService;
import com.syvadex.ars.roadsideservices.models.ARSVehicle;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

public class ARSGetBenefitsResponse {

    /**
     * Held as text, so any arithmetic on the coverage amount needs a parse, for example
     * Double.parseDouble.
     */
    @SerializedName("amcCoverageAmount") @NonNull private String amcCoverageAmount;
    /**
     * A String count: "12" has to become 12 via Integer.parseInt before it can be compared with
     * usageCount.
     */
    @SerializedName("maxClaimCount") @NonNull private String maxClaimCount;
    @SerializedName("memberId") @NonNull private String memberId;
    @SerializedName("membershipExpDate") @NonNull private String membershipExpDate;
    @SerializedName("operators") @NonNull private List<ARSOperator> operators;
    @SerializedName("partnerCode") @NonNull private String partnerCode;
    @SerializedName("programCode") @NonNull private String programCode;
    @SerializedName("promoCode") @NonNull private String promoCode;
    @SerializedName("services") @NonNull private List<ARSService> services;
    @SerializedName("status") @NonNull private String status;
    /**
     * A boxed Boolean stays null when the key is missing, and unboxing it in an if throws
     * NullPointerException. Boolean.TRUE.equals(getTowToDealershipRequired()) treats null as
     * false.
     */
    @SerializedName("towToDealershipRequired") @NonNull private Boolean towToDealershipRequired;
    /**
     * Boxed Integer: a missing key leaves null, and arithmetic such as usageCount + 1 then throws
     * NullPointerException on unboxing.
     */
    @SerializedName("usageCount") @NonNull private Integer usageCount;
    /**
     * A separate key from "vehicles", deserialized independently, so the same vehicle may appear
     * in both lists as distinct objects.
     */
    @SerializedName("vehicleWithMaxJJCoverage") @NonNull private List<ARSVehicle> vehicleWithMaxJJCoverage;
    @SerializedName("vehicles") @NonNull private List<ARSVehicle> vehicles;

    /**
     * The annotation is a lint promise only; the method returns whatever Gson or the setter
     * stored, null included.
     */
    @NonNull
    public String getAmcCoverageAmount() {
        return amcCoverageAmount;
    }

    public String getMaxClaimCount() {
        return maxClaimCount;
    }

    @NonNull
    public String getMemberId() {
        return memberId;
    }

    public String getMembershipExpDate() {
        return membershipExpDate;
    }

    public List<ARSOperator> getOperators() {
        return operators;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    @NonNull
    public String getProgramCode() {
        return programCode;
    }

    @NonNull
    public String getPromoCode() {
        return promoCode;
    }

    public List<ARSService> getServices() {
        return services;
    }

    public String getStatus() {
        return status;
    }

    public Boolean getTowToDealershipRequired() {
        return towToDealershipRequired;
    }

    public Integer getUsageCount() {
        return usageCount;
    }

    @NonNull
    public List<ARSVehicle> getVehicleWithMaxJJCoverage() {
        // Returns the stored list itself, not a copy, so adding or removing through it changes
        // this response.
        return vehicleWithMaxJJCoverage;
    }

    public List<ARSVehicle> getVehicles() {
        return vehicles;
    }

    public void setAmcCoverageAmount(@NonNull String amcCoverageAmount) {
        this.amcCoverageAmount = amcCoverageAmount;
    }

    public void setMaxClaimCount(String maxClaimCount) {
        this.maxClaimCount = maxClaimCount;
    }

    public void setMemberId(@NonNull String memberId) {
        this.memberId = memberId;
    }

    public void setMembershipExpDate(String membershipExpDate) {
        this.membershipExpDate = membershipExpDate;
    }

    public void setOperators(List<ARSOperator> operators) {
        this.operators = operators;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setProgramCode(@NonNull String programCode) {
        this.programCode = programCode;
    }

    public void setPromoCode(@NonNull String promoCode) {
        this.promoCode = promoCode;
    }

    public void setServices(List<ARSService> services) {
        this.services = services;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTowToDealershipRequired(Boolean towToDealershipRequired) {
        this.towToDealershipRequired = towToDealershipRequired;
    }

    public void setUsageCount(Integer usageCount) {
        this.usageCount = usageCount;
    }

    public void setVehicleWithMaxJJCoverage(@NonNull List<ARSVehicle> vehicleWithMaxJJCoverage) {
        this.vehicleWithMaxJJCoverage = vehicleWithMaxJJCoverage;
    }

    public void setVehicles(List<ARSVehicle> vehicles) {
        this.vehicles = vehicles;
    }

    public boolean validateModel(Validator validator) {

        Set<ConstraintViolation<ARSGetBenefitsResponse>> violations = validator.validate(this);

        return violations.isEmpty();
    }

    /**
     * Writes into this instance and returns it so several with-calls chain on one object.
     */
    public ARSGetBenefitsResponse withMaxClaimCount(String maxClaimCount) {
        this.maxClaimCount = maxClaimCount;
        return this;
    }

    public ARSGetBenefitsResponse withMembershipExpDate(String membershipExpDate) {
        this.membershipExpDate = membershipExpDate;
        return this;
    }

    public ARSGetBenefitsResponse withOperators(List<ARSOperator> operators) {
        this.operators = operators;
        return this;
    }

    public ARSGetBenefitsResponse withPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
        return this;
    }

    public ARSGetBenefitsResponse withServices(List<ARSService> services) {
        this.services = services;
        return this;
    }

    public ARSGetBenefitsResponse withStatus(String status) {
        this.status = status;
        return this;
    }

    public ARSGetBenefitsResponse withTowToDealershipRequired(Boolean towToDealershipRequired) {
        this.towToDealershipRequired = towToDealershipRequired;
        return this;
    }

    public ARSGetBenefitsResponse withUsageCount(Integer usageCount) {
        this.usageCount = usageCount;
        return this;
    }

    public ARSGetBenefitsResponse withVehicles(List<ARSVehicle> vehicles) {
        this.vehicles = vehicles;
        return this;
    }
}
