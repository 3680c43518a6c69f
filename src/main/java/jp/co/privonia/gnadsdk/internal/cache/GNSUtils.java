/*
 * Turns a string into its lowercase hex SHA-1 digest, used as a file-safe cache key.
 */
package jp.co.privonia.gnadsdk.internal.cache;

import java.security.MessageDigest;
import java.util.Locale;

public class GNSUtils {
    public static String sha1(String key) {
        StringBuilder formatString = new StringBuilder();

        try {
            final byte[] data = key.getBytes("UTF-8");
            final MessageDigest sha1 = MessageDigest.getInstance("SHA-1");

            sha1.update(data, 0, data.length);

            final byte[] sha1hash = sha1.digest();

            for (byte sha1hashByte : sha1hash) {
                // Each of the 20 digest bytes becomes two hex digits; a byte of -1 formats as
                // "FF", later lowercased to "ff".
                formatString.append(String.format("%02X", sha1hashByte));
            }

            // Locale.US keeps the lowercasing the same whatever the device locale.
            return formatString.toString().toLowerCase(Locale.US);
        } catch (Exception e) {
            // Any exception, including a null key, yields an empty string.
            return "";
        }
    }
}
