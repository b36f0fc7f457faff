package com.syvadex.device.maintenance;

import android.content.Context;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EncryptionHelper {

    private Context mContext;
    private String mKey;

    /**
     * Constructor. This method is used to create an instance of the class to handle the maintenance
     *
     * @param mContext : context of the application
     */
    public EncryptionHelper(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Method used to re-encrypt a value with a new key, which is saved as the stored key
     *
     * @param oldKey      : old key used to encrypt the current value
     * @param key         : new key used to encrypt the plaintext
     * @param oldKeyValue : value encrypted with the old key
     * @return the encrypted string, or an empty string if the new key could not be saved
     * @throws InvalidKeyException : if the new key is null
     */
    public String reEncryteDataIfCurrentKeyExpired(String oldKey, String key, String oldKeyValue) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException {

        if (key == null) {
            throw new InvalidKeyException();
        }
        String decryptedText = decryptString(oldKey, oldKeyValue);
        boolean result = saveGeneratedKey(key);
        String encryptedString = "";
        if (result) {
            encryptedString = encryptString(key, decryptedText);
        }
        return encryptedString;
    }

    /**
     * Method used to encrypt the plaintext string using the key
     *
     * @param key  : key used to encrypt the plaintext
     * @param data : plaintext value
     * @return : the encrypted string
     */
    public String encryptString(String key, String data) {
        NativeKeyManager keymanager = NativeKeyManager.getInstance(mContext);
        String encryptedString = keymanager.getMaintainanceClass().process(data, key);
        return encryptedString;
    }

    /**
     * Method used to decrypt the encrypted string to plaintext
     *
     * @param key  : key used to decrypt the encrypted value
     * @param data : encrypted value
     * @return : decrypted value
     */
    public String decryptString(String key, String data) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException, InvalidKeyException {
        NativeKeyManager keymanager = NativeKeyManager.getInstance(mContext);
        String result = keymanager.getMaintainanceClass().deProcess(data, key);
        return result;
    }

    /**
     * Method used to generate a secret key
     *
     * @return the secret key
     */
    public String generateSecretKey() {
        NativeKeyManager keymanager = NativeKeyManager.getInstance(mContext);
        return keymanager.getMaintainanceClass().generateMaintainance();
    }

    /**
     * Method used to get the stored encrypted key
     *
     * @return the key
     */
    public String getStoredGenerateKey() {
        NativeKeyManager keymanager = NativeKeyManager.getInstance(mContext);
        return keymanager.getPrimaryKey();
    }

    /**
     * Method used to save the generated key
     *
     * @param key: key to be saved and used for future encryption
     * @return a boolean
     */
    public boolean saveGeneratedKey(String key) {
        NativeKeyManager keymanager = NativeKeyManager.getInstance(mContext);
        return keymanager.invalidatePrimaryKey(key, System.currentTimeMillis());
    }

    /**
     * Method used to check if the key for encrypting the data has expired
     *
     * @return a boolean
     */
    public boolean isStoredKeyExpired() {
        NativeKeyManager keymanager = NativeKeyManager.getInstance(mContext);
        return keymanager.hasKeyExpired(System.currentTimeMillis());
    }
}
