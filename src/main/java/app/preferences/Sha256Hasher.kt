/*
 * Hashes the UTF-8 bytes of a string with SHA-256 and returns the digest as 64 lowercase hex
 * digits.
 */
package app.preferences

import java.security.MessageDigest

object Sha256Hasher {
    fun sha256Hex(input: String): String {
        val digest = MessageDigest.getInstance("sha-256").apply {
            update(input.toByteArray(Charsets.UTF_8))
        }
        val sb = StringBuilder()
        // %02x formats negative bytes as unsigned, so each byte yields exactly two digits.
        for (byte in digest.digest()) {
            sb.append(String.format("%02x", byte))
        }
        return sb.toString()
    }
}
