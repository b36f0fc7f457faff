/*
 * Maps the JSON body of the access-token reply onto plain String fields, one per key, through
 * Gson's @SerializedName mapping. Every value is kept as text as received, including expiry, issue
 * time and refresh count, so callers that need numbers must parse them and handle a failed parse.
 * validateModel only rejects a reply whose access_token or client_id is blank, since those two
 * fields alone carry a Bean Validation constraint. The with-methods let a reply be assembled in
 * code by chaining on one mutable instance.
 */
package com.syvadex.ars.roadsideservices.models.response;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.hibernate.validator.constraints.NotBlank;

public class ARSGetAccessTokenResponse {
    @SerializedName("access_token") @NotBlank @NonNull private String accessToken;
    @SerializedName("api_product_list") @NonNull private String apiProductList;
    @SerializedName("application_name") @NonNull private String applicationName;
    @SerializedName("client_id") @NotBlank @NonNull private String clientId;
    /**
     * Gson matches the key literally, so a top-level JSON member named "developer.email" fills
     * this field. A nested "developer" object with an "email" member would not fill it.
     */
    @SerializedName("developer.email") @NonNull private String developerEmail;
    /**
     * Stored as text. For example, "expires_in": "3599" makes getExpiresIn() return the String
     * "3599", which needs Integer.parseInt before any arithmetic and throws NumberFormatException
     * on non-numeric text.
     */
    @SerializedName("expires_in") @NonNull private String expiresIn;
    @SerializedName("issued_at") @NonNull private String issuedAt;
    @SerializedName("organization_name") @NonNull private String organizationName;
    /**
     * Kept as a String like the other counters. Comparing two refresh counts as text orders "10"
     * before "9", so parse before comparing.
     */
    @SerializedName("refresh_count") @NonNull private String refreshCount;
    @SerializedName("refresh_token_expires_in") @NonNull private String refreshTokenExpiresIn;
    @SerializedName("scope") @NonNull private String scope;
    @SerializedName("status") @NonNull private String status;
    @SerializedName("token_type") @NonNull private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    public String getApiProductList() {
        return apiProductList;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDeveloperEmail() {
        return developerEmail;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getIssuedAt() {
        return issuedAt;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getRefreshCount() {
        return refreshCount;
    }

    public String getRefreshTokenExpiresIn() {
        return refreshTokenExpiresIn;
    }

    public String getScope() {
        return scope;
    }

    public String getStatus() {
        return status;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setApiProductList(String apiProductList) {
        this.apiProductList = apiProductList;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDeveloperEmail(String developerEmail) {
        this.developerEmail = developerEmail;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setIssuedAt(String issuedAt) {
        this.issuedAt = issuedAt;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setRefreshCount(String refreshCount) {
        this.refreshCount = refreshCount;
    }

    public void setRefreshTokenExpiresIn(String refreshTokenExpiresIn) {
        this.refreshTokenExpiresIn = refreshTokenExpiresIn;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    /**
     * Any violation makes this false. A null validator throws NullPointerException at the validate
     * call instead of returning.
     */
    public boolean validateModel(Validator validator) {

        Set<ConstraintViolation<ARSGetAccessTokenResponse>> violations = validator.validate(this);

        return violations.isEmpty();
    }

    /**
     * Each with-method writes the field and returns this, so calls such as
     * withAccessToken(a).withTokenType(t) build up one shared object.
     */
    public ARSGetAccessTokenResponse withAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public ARSGetAccessTokenResponse withApiProductList(String apiProductList) {
        this.apiProductList = apiProductList;
        return this;
    }

    public ARSGetAccessTokenResponse withApplicationName(String applicationName) {
        this.applicationName = applicationName;
        return this;
    }

    public ARSGetAccessTokenResponse withClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public ARSGetAccessTokenResponse withDeveloperEmail(String developerEmail) {
        this.developerEmail = developerEmail;
        return this;
    }

    public ARSGetAccessTokenResponse withExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
        return this;
    }

    public ARSGetAccessTokenResponse withIssuedAt(String issuedAt) {
        this.issuedAt = issuedAt;
        return this;
    }

    public ARSGetAccessTokenResponse withOrganizationName(String organizationName) {
        this.organizationName = organizationName;
        return this;
    }

    public ARSGetAccessTokenResponse withRefreshCount(String refreshCount) {
        this.refreshCount = refreshCount;
        return this;
    }

    public ARSGetAccessTokenResponse withRefreshTokenExpiresIn(String refreshTokenExpiresIn) {
        this.refreshTokenExpiresIn = refreshTokenExpiresIn;
        return this;
    }

    public ARSGetAccessTokenResponse withScope(String scope) {
        this.scope = scope;
        return this;
    }

    public ARSGetAccessTokenResponse withStatus(String status) {
        this.status = status;
        return this;
    }

    public ARSGetAccessTokenResponse withTokenType(String tokenType) {
        this.tokenType = tokenType;
        return this;
    }
}
