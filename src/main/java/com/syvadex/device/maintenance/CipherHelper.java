package com.syvadex.device.maintenance;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.syvadex.utility.library.Logging;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class CipherHelper implements Parcelable {

    private static String TAG = "CS:CipherHelper";

    private byte[] key = null;

    CipherHelper(Parcel in) {
        Logging.log("d", TAG, "Parcel ---- > CipherHelper");
        key = in.createByteArray();
    }

    public CipherHelper(byte[] key) {
        this.key = key;
    }

    public static byte[] generateKeyWithSeed(String seed) {
        byte[] encodeFormat = null;
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            secureRandom.setSeed(seed.getBytes());
            keyGen.init(128, secureRandom);
            SecretKey secretKey = keyGen.generateKey();
            encodeFormat = secretKey.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (NoSuchProviderException e) {
            Logging.log("e", TAG, e.getMessage());
            throw new IllegalStateException(e);
        }
        return encodeFormat;
    }


    public InputStream addDecryptionWrapping(InputStream in) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher c = Cipher.getInstance("AES");
            c.init(Cipher.DECRYPT_MODE, skeySpec);
            return new CipherInputStream(in, c);
        } catch (Exception e) {
            Logging.log("e", TAG, e.getMessage());
            throw new IllegalStateException(e);
        }
    }

    public OutputStream addEncryptionWrapping(OutputStream out) {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher c = Cipher.getInstance("AES");
            c.init(Cipher.ENCRYPT_MODE, skeySpec);
            return new CipherOutputStream(out, c);
        } catch (Exception e) {
            Logging.log("d", TAG,"Encryption wrapping failed. You may not be able to write encrypted the data in stream");
            Logging.log("e", TAG, e.getMessage());
            throw new IllegalStateException(e);
        }
    }


    public String decryptString(String data)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decodeBytes = Base64.decode(data, Base64.DEFAULT);
        byte[] decrypted = cipher.doFinal(decodeBytes);
        return new String(decrypted);
    }

    public String[] decryptStringArray(String[] data)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String[] result = new String[data.length];

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        for (int i = 0; i < data.length; i++) {
            if (data[i] != null) {
                byte[] decodeBytes = Base64.decode(data[i], Base64.DEFAULT);
                byte[] decrypted = cipher.doFinal(decodeBytes);
                result[i] = new String(decrypted);
            } else {
                result[i] = null;
            }
        }
        return result;
    }

    public static final Creator<CipherHelper> CREATOR = new Creator<CipherHelper>() {
        @Override
        public CipherHelper createFromParcel(Parcel in) {
            Logging.log("d", TAG, "createFromParcel ---- > CipherHelper");
            return new CipherHelper(in);
        }

        @Override
        public CipherHelper[] newArray(int size) {
            Logging.log("d", TAG, "newArray ---- > CipherHelper");
            return new CipherHelper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Logging.log("d", TAG, "writeToParcel ---- > CipherHelper");
        dest.writeByteArray(key);
    }

    public String encryptString(String data)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(data.getBytes());
        Logging.log("d", TAG,"encryptString = " +  new String(encrypted));
        return new String(Base64.encode(encrypted, Base64.DEFAULT));
    }

    public String[] encryptStringArray(String[] data)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String[] result = new String[data.length];
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        for (int i = 0; i < data.length; i++) {
            if (data[i] != null) {
                byte[] encrypted = cipher.doFinal(data[i].getBytes());
                result[i] = new String(Base64.encode(encrypted, Base64.DEFAULT));
            } else {
                data[i] = null;
            }
        }
        return result;
    }
}
