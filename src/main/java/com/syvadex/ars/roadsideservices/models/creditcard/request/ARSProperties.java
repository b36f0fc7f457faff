package com.syvadex.ars.roadsideservices.models.creditcard.request;

import com.google.gson.annotations.SerializedName;

import javax.validation.constraints.NotNull;

/**
 * Properties of the validate-and-tokenize body; the card number is required.
 */
public class ARSProperties {

    @SerializedName("applicationId") private ARSApplicationId applicationId;
    @SerializedName("cardNumber") @NotNull private ARSCardNumber cardNumber;
    @SerializedName("clientId") private ARSClientId clientId;
    @SerializedName("creditCardExpirationDt") private ARSCreditCardExpirationDt creditCardExpirationDt;
    @SerializedName("postalCode") private ARSPostalCode postalCode;
    @SerializedName("paymentMerchantId") private ARSPaymentMerchantId paymentMerchantId;
    @SerializedName("sessionId") private ARSSessionId sessionId;
    @SerializedName("token") private ARSToken token;
    @SerializedName("validateAndTokenizeRqExt") private ARSValidateAndTokenizeRqExt validateAndTokenizeRqExt;

    public void setApplicationId(ARSApplicationId applicationId) {
        this.applicationId = applicationId;
    }

    public void setCardNumber(ARSCardNumber cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setClientId(ARSClientId clientId) {
        this.clientId = clientId;
    }

    public void setCreditCardExpirationDt(ARSCreditCardExpirationDt creditCardExpirationDt) {
        this.creditCardExpirationDt = creditCardExpirationDt;
    }

    public void setPostalCode(ARSPostalCode postalCode) {
        this.postalCode = postalCode;
    }

    public void setPaymentMerchantId(ARSPaymentMerchantId paymentMerchantId) {
        this.paymentMerchantId = paymentMerchantId;
    }

    public void setSessionId(ARSSessionId sessionId) {
        this.sessionId = sessionId;
    }

    public void setToken(ARSToken token) {
        this.token = token;
    }

    public void setValidateAndTokenizeRqExt(ARSValidateAndTokenizeRqExt validateAndTokenizeRqExt) {
        this.validateAndTokenizeRqExt = validateAndTokenizeRqExt;
    }
}
