/*
 * Carries the cost reply: a list of ARSServiceCost entries and one discounted final price as a
 * Double, filled by Gson from the named keys. The Android @NonNull marks are only lint hints, and
 * validateModel has no Bean Validation constraints to check on these fields.
 */
package com.syvadex.ars.roadsideservices.models.response;

import android.support.annotation.NonNull;

import com.syvadex.ars.roadsideservices.models.ARSServiceCost;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

public class ARSGetServiceCostResponse {
    @SerializedName("serviceCosts") @NonNull private List<ARSServiceCost> serviceCosts;
    @SerializedName("discountedFinalPrice") @NonNull private Double discountedFinalPrice = null;

    @NonNull
    public Double getDiscountedFinalPrice() {
        return discountedFinalPrice;
    }

    public List<ARSServiceCost> getServiceCosts() {
        return serviceCosts;
    }

    public void setDiscountedFinalPrice(@NonNull Double discountedFinalPrice) {
        this.discountedFinalPrice = discountedFinalPrice;
    }

    public void setServiceCosts(List<ARSServiceCost> serviceCosts) {
        this.serviceCosts = serviceCosts;
    }

    public boolean validateModel(Validator validator) {

        Set<ConstraintViolation<ARSGetServiceCostResponse>> violations = validator.validate(this);

        return violations.isEmpty();
    }

    public ARSGetServiceCostResponse withServiceCosts(List<ARSServiceCost> serviceCosts) {
        this.serviceCosts = serviceCosts;
        return this;
    }
}
