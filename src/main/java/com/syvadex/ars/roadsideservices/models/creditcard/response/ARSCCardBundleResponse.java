package com.syvadex.ars.roadsideservices.models.creditcard.response;

import com.google.gson.annotations.SerializedName;

/**
 * Validate-and-tokenize answer: the encrypted card bundle is in properties.encryptedData.type.
 */
public class ARSCCardBundleResponse {

    @SerializedName("properties") private Properties properties;

    public Properties getProperties() {
        return properties;
    }

    public static class Properties {

        @SerializedName("encryptedData") private EncryptedData encryptedData;

        public EncryptedData getEncryptedData() {
            return encryptedData;
        }
    }

    public static class EncryptedData {

        @SerializedName("type") private String type;

        public String getType() {
            return type;
        }
    }
}
