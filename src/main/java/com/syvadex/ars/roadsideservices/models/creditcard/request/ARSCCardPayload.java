package com.syvadex.ars.roadsideservices.models.creditcard.request;

import com.google.gson.annotations.SerializedName;

import org.hibernate.validator.constraints.NotBlank;

public class ARSCCardPayload {

    @SerializedName("cardNumber") @NotBlank private String cardNumber;
    @SerializedName("expiryDate") @NotBlank private String expiryDate;
    @SerializedName("merchantCode") private String merchantCode;
    @SerializedName("orderNumber") private String orderNumber;
    @SerializedName("postalCode") private String postalCode;

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
