/*
 * Decrypts hex-encoded Blowfish ciphertext. decrypt passes the key and the hex text to
 * decryptWithKey, which builds the key from the key string's bytes, converts the hex with
 * hexToBytes and returns the decrypted bytes as a String.
 */
package app.money;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/** ブロウフィッシュ復号クラス */
public abstract class BlowfishCrypto {

    /**
     * 引数の HEX 文字列から暗号文を復号します。
     *
     * @param keySrc  鍵
     * @param hexData HEX 文字列データ
     * @return 復号された平文
     */
    public static String decrypt(String keySrc, String hexData) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String plain = decryptWithKey(keySrc, hexData);
        return plain;
    }

    private static byte[] hexToBytes(String hex) {
        int len = hex.length();
        // Reads two hex digits per byte. An odd length drops the last digit, and a non-hex pair
        // throws NumberFormatException.
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < bytes.length; i++) {
            int end = (i + 1) * 2;
            // byteValue keeps the low eight bits, so "ff" parses to 255 and is stored as -1.
            bytes[i] = Integer.valueOf(hex.substring(i * 2, end), 16).byteValue();
        }
        return bytes;
    }

    private static String decryptWithKey(String srcKey, String hexData) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // getBytes() here and new String() below both use the platform default charset.
        SecretKeySpec secretKeySpec = new SecretKeySpec(srcKey.getBytes(), "Blowfish");
        // Only the algorithm is named, so mode and padding are the provider's defaults and must
        // match the ones used to encrypt.
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        byte[] decrypted = cipher.doFinal(hexToBytes(hexData));
        return new String(decrypted);
    }
}
