/*
 * Encrypts and decrypts strings with an AES key derived from a passphrase, carrying ciphertext as
 * Base64 text, and hashes strings to lowercase hex. Decryption works only if both AES methods
 * derive identical key bytes from the same passphrase.
 */
package com.syvadex.utility.library;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    private static String TAG = Crypto.class.getSimpleName();

    public static String aes128DecryptData(final String key, final String encryptedData)
            throws InvalidKeyException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        KeyGenerator KeyGen = KeyGenerator.getInstance("AES");
        // The generator is seeded with the passphrase bytes before it produces any output. The
        // 128-bit key it supplies therefore follows from the passphrase, not from fresh
        // randomness.
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        random.setSeed(key.getBytes());
        KeyGen.init(128, random);

        byte[] keyBytes = KeyGen.generateKey().getEncoded();
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        // The input must be the Base64 text that aes128EncryptData produced. If the bytes and the
        // key don't match, doFinal can throw BadPaddingException or IllegalBlockSizeException.
        byte[] decodedData = Base64.decode(encryptedData, Base64.DEFAULT);
        byte[] decode = cipher.doFinal(decodedData);
        return new String(decode);
    }

    public static String aes128EncryptData(final String key, final String data)
            throws NoSuchAlgorithmException,
            InvalidKeyException,
            NoSuchProviderException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        KeyGenerator KeyGen = KeyGenerator.getInstance("AES");

        SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        random.setSeed(key.getBytes());
        KeyGen.init(128, random);

        byte[] keyBytes = KeyGen.generateKey().getEncoded();
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        // Both the plaintext and the decrypted result use the platform default charset, so text
        // round-trips when both ends share that charset.
        byte[] encrypt = cipher.doFinal(data.getBytes());
        return new String(Base64.encode(encrypt, Base64.DEFAULT));
    }

    public static String sha256(String data) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA256");
        md.update(data.getBytes());
        byte[] digest = md.digest();
        // The digest has 32 bytes, and each is written as two hex digits, giving 64 characters.
        StringBuilder stringBuilder = new StringBuilder(64);
        for (int i = 0; i < digest.length; i++) {
            // Masking turns a signed byte into 0–255, so -1 becomes "ff". A value of 10 gives "a",
            // which is padded to "0a".
            String hex = Integer.toHexString(digest[i] & 0xFF);
            if (hex.length() < 2)
                stringBuilder.append('0');
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }

}
