/*
 * Decrypts Base64-encoded AES/CBC ciphertext back into a UTF-8 string through one shared instance
 * created when the class loads. Each decrypt call builds its own key, IV and Cipher, so calls
 * share no mutable state.
 */
package net.obsavan.android.data.database.helper;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper {
    private static CipherHelper mInstance = new CipherHelper();

    public static CipherHelper getInstance() { return mInstance; }

    private CipherHelper() { }

    /**
     * Returns null instead of throwing when any listed crypto or encoding exception occurs, for
     * example a wrong key or corrupted data ending in BadPaddingException. Base64.decode with flag
     * 0 (DEFAULT) throws IllegalArgumentException on malformed input, which is not caught here.
     */
    public String decrypt(String data) {
        byte[] decryptData;
        byte[] secretKey;
        byte[] iv;

        try {
            byte[] encryptData = Base64.decode(data, 0);
            // Key and IV must each encode to 16 bytes: the IV has to match the AES block size or
            // init fails, and a 16-byte key selects AES-128.
            secretKey = String.format("%s", "YOUR_AES_KEY_016").getBytes("UTF-8");
            iv = String.format("%s", "YOUR_AES_IV_0016").getBytes("UTF-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // doFinal removes the PKCS5 padding; input whose length is not a multiple of 16 bytes
            // raises IllegalBlockSizeException and yields null.
            decryptData = cipher.doFinal(encryptData);
            return new String(decryptData, "UTF-8");
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
