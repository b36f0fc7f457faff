/*
 * Holds the body sent to open a session: an app identifier and a list of ARSBenefit items, mapped
 * to the JSON keys "appId" and "benefits" by Gson. The object is filled through plain setters or
 * the chaining with-methods. validateModel is then run to check the Bean Validation constraints
 * before the request is used.
 */
package com.syvadex.ars.roadsideservices.models.request;

import android.support.annotation.NonNull;

import com.syvadex.ars.roadsideservices.models.ARSBaseModel;
import com.syvadex.ars.roadsideservices.models.ARSBenefit;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.hibernate.validator.constraints.NotBlank;

public class CreateSessionRequest extends ARSBaseModel
{
    @SerializedName("appId") @NotBlank @NonNull private String appId;
    @SerializedName("benefits") @NonNull private List<ARSBenefit> benefits = null;

    public String getAppId() {
        return appId;
    }

    public List<ARSBenefit> getBenefits() {
        return benefits;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBenefits(List<ARSBenefit> benefits) {
        this.benefits = benefits;
    }

    @Override
    public boolean validateModel(Validator validator) {

        Set<ConstraintViolation<CreateSessionRequest>> violations = validator.validate(this);

        return violations.isEmpty();
    }

    public CreateSessionRequest withAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public CreateSessionRequest withBenefits(List<ARSBenefit> benefits) {
        this.benefits = benefits;
        return this;
    }
}
