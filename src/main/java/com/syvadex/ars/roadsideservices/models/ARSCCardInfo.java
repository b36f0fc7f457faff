package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * Card details sent with a pay-per-use request; also the payload of the card validation response.
 */
public class ARSCCardInfo {

    @SerializedName("billingZipCode") private String billingZipCode;
    @SerializedName("cardBrand") private String cardBrand;
    @SerializedName("expirationDate") private String expirationDate;
    @SerializedName("maskedCardNumber") private String maskedCardNumber;
    @SerializedName("paymentMerchantId") private String paymentMerchantId;
    @SerializedName("purchaseCardLevel3Indicator") private String purchaseCardLevel3Indicator;
    @SerializedName("tokenRefGuid") private String tokenRefGuid;
    @SerializedName("transactionAmount") private String transactionAmount;

    public String getCardBrand() {
        return cardBrand;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public String getPurchaseCardLevel3Indicator() {
        return purchaseCardLevel3Indicator;
    }

    public String getTokenRefGuid() {
        return tokenRefGuid;
    }

    public void setBillingZipCode(String billingZipCode) {
        this.billingZipCode = billingZipCode;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setMaskedCardNumber(String maskedCardNumber) {
        this.maskedCardNumber = maskedCardNumber;
    }

    public void setPaymentMerchantId(String paymentMerchantId) {
        this.paymentMerchantId = paymentMerchantId;
    }

    public void setPurchaseCardLevel3Indicator(String purchaseCardLevel3Indicator) {
        this.purchaseCardLevel3Indicator = purchaseCardLevel3Indicator;
    }

    public void setTokenRefGuid(String tokenRefGuid) {
        this.tokenRefGuid = tokenRefGuid;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }
}
