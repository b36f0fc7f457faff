/*
 * Models the provider-list reply: booking and consumer details, session and request identifiers,
 * status text, two amounts and a list of ARSProvider. Gson fills each field from the key named in
 * @SerializedName and leaves absent keys null. The Android @NonNull marks only guide lint, and no
 * field has a Bean Validation constraint, so validateModel has nothing annotated to reject here.
 * The with-methods mutate and return this object for chained construction.
 */
package com.syvadex.ars.roadsideservices.models.response;

import android.support.annotation.NonNull;

import com.syvadex.ars.roadsideservices.models.ARSProvider;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

public class ARSGetProviderListResponse {
    @SerializedName("bookedBy") @NonNull private String bookedBy;
    @SerializedName("consumerId") @NonNull private String consumerId;
    /**
     * Float keeps about seven significant digits. A JSON 12345.67 is stored as 12345.669921875, so
     * use BigDecimal or rounding when exact money values matter. A missing key leaves null, and
     * unboxing it throws NullPointerException.
     */
    @SerializedName("coverageAmount") @NonNull private Float coverageAmount;
    /**
     * Same Float precision and null-unboxing rule as coverageAmount.
     */
    @SerializedName("overCostAmount") @NonNull private Float overCostAmount;
    @SerializedName("purchaseOrder") @NonNull private String purchaseOrder;
    @SerializedName("requestId") @NonNull private String requestId;
    @SerializedName("sessionId") @NonNull private String sessionId;
    @SerializedName("status") @NonNull private String status;
    @SerializedName("statusMessage") @NonNull private String statusMessage;
    /**
     * The initializer and a missing key both leave null, while a JSON [] yields an empty list.
     * Callers must tell these apart before iterating.
     */
    @SerializedName("providers") @NonNull private List<ARSProvider> providers = null;

    public String getBookedBy() {
        return bookedBy;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public Float getCoverageAmount() {
        return coverageAmount;
    }

    public Float getOverCostAmount() {
        return overCostAmount;
    }

    /**
     * Hands back the stored list reference, so edits made through it are visible to every holder
     * of this response.
     */
    public List<ARSProvider> getProviders() {
        return providers;
    }

    public String getPurchaseOrder() {
        return purchaseOrder;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setBookedBy(String bookedBy) {
        this.bookedBy = bookedBy;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public void setCoverageAmount(Float coverageAmount) {
        this.coverageAmount = coverageAmount;
    }

    public void setOverCostAmount(Float overCostAmount) {
        this.overCostAmount = overCostAmount;
    }

    public void setProviders(List<ARSProvider> providers) {
        this.providers = providers;
    }

    public void setPurchaseOrder(String purchaseOrder) {
        this.purchaseOrder = purchaseOrder;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public boolean validateModel(Validator validator) {

        Set<ConstraintViolation<ARSGetProviderListResponse>> violations = validator.validate(this);

        return violations.isEmpty();
    }

    /**
     * Sets the field on this object and returns it so with-calls can be chained.
     */
    public ARSGetProviderListResponse withBookedBy(String bookedBy) {
        this.bookedBy = bookedBy;
        return this;
    }

    public ARSGetProviderListResponse withConsumerId(String consumerId) {
        this.consumerId = consumerId;
        return this;
    }

    public ARSGetProviderListResponse withCoverageAmount(Float coverageAmount) {
        this.coverageAmount = coverageAmount;
        return this;
    }

    public ARSGetProviderListResponse withOverCostAmount(Float overCostAmount) {
        this.overCostAmount = overCostAmount;
        return this;
    }

    public ARSGetProviderListResponse withProviders(List<ARSProvider> providers) {
        this.providers = providers;
        return this;
    }

    public ARSGetProviderListResponse withPurchaseOrder(String purchaseOrder) {
        this.purchaseOrder = purchaseOrder;
        return this;
    }

    public ARSGetProviderListResponse withRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public ARSGetProviderListResponse withSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public ARSGetProviderListResponse withStatus(String status) {
        this.status = status;
        return this;
    }

    public ARSGetProviderListResponse withStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
        return this;
    }
}
