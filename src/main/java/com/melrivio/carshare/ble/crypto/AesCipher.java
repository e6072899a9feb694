/*
 * Builds a pair of AES/CBC/PKCS5Padding ciphers, one for encryption and one for decryption, from a
 * hex-encoded key and a text IV. The IV text is padded with zero bytes up to 16 bytes. If either
 * input is empty or cipher setup throws, both ciphers stay null, and encrypt and decrypt then
 * throw instead of running.
 */
package com.melrivio.carshare.ble.crypto;

import android.text.TextUtils;

import com.google.common.primitives.Bytes;
import com.melrivio.carshare.ble.utils.CommonUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

public final class AesCipher {

    /**
     * Both fields are public and mutable. They are null whenever construction did not finish.
     */
    public Cipher decryptCipher;
    public Cipher encryptCipher;

    public AesCipher(String key, String iv) {
        if ( TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)) {
            Timber.e("Cryptographic initialisation error : empty input parameters");
            return;
        }
        int ivStringLength = iv.length();
        // Pads the IV text's bytes with zero bytes to reach 16 in total; for example, the IV "abc"
        // gets 13 zero bytes.
        int remaining = 16 - ivStringLength;
        byte[] padding = new byte[remaining];

        for (int i = 0; i < remaining; i++) {
            padding[i] = (byte) '\0';
        }
        // The padded IV goes to hex here and is decoded back to raw bytes when the IvParameterSpec
        // is built.
        String ivHex = CommonUtil.byteToHex(Bytes.concat(iv.getBytes(), padding));

        try {
            SecretKeySpec skeySpec = new SecretKeySpec(hexStringToByteArray(key), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(hexStringToByteArray(ivHex));

            this.decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            this.decryptCipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            this.encryptCipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        } catch (Exception ex) {
            Timber.e("Cryptographic initialisation error : %s", ex.getMessage());
            this.decryptCipher = null;
            this.encryptCipher = null;
        }
    }

    /**
     * doFinal returns the cipher to its initialised state, so every call decrypts a whole message
     * starting from the same IV.
     */
    public byte[] decrypt(byte[] encrypted) throws Exception {
        if (this.decryptCipher == null) {
            throw new Exception("Cryptographic module not correctly initialized");
        }
        return this.decryptCipher.doFinal(encrypted);
    }

    /**
     * Each call encrypts one complete message from the same initial IV, because doFinal resets the
     * cipher.
     */
    public byte[] encrypt(byte[] message) throws Exception {
        if (this.encryptCipher == null) {
            throw new Exception("Cryptographic module not correctly initialized");
        }
        return this.encryptCipher.doFinal(message);
    }

    /**
     * Turns each pair of hex characters into one byte, high nibble first; for example, "1f"
     * becomes 0x1F.
     */
    private byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }
}
