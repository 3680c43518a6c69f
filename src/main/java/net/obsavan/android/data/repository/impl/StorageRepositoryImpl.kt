/*
 * Keeps the terms-agreement flag and an encrypted access-token pair in SharedPreferences, and
 * decrypts the pair on demand with BlowfishCrypto.
 */
package net.obsavan.android.data.repository.impl

import android.content.SharedPreferences
import app.money.BlowfishCrypto
import net.obsavan.android.data.repository.StorageRepository

class StorageRepositoryImpl(
    private val prefs: SharedPreferences
) : StorageRepository {

    override fun agreeTerms() {
        prefs
            .edit()
            .putInt("terms", 1)
            .apply()
    }

    /**
     * Removing the key, rather than writing 0, still reads as disagreed because isAgreedTerms
     * defaults to 0.
     */
    override fun disagreeTerms() {
        prefs
            .edit()
            .remove("terms")
            .apply()
    }

    override fun isAgreedTerms(): Boolean {
        // Only the exact value 1 counts as agreed.
        return prefs.getInt("terms", 0) == 1
    }

    override fun getAccessToken(): String? = prefs.getString("actk", null)

    override fun getAccessTokenSecret(): String? = prefs.getString("actks", null)

    // Decrypts the stored token pair with the given key; null when missing or undecryptable.
    override fun getKeys(key: String): Array<String>? {
        val tk = getAccessToken()
        val tks = getAccessTokenSecret()

        if (tk != null && tks != null) {
            return try {
                val otk = BlowfishCrypto.decrypt(key, tk)
                val otks = BlowfishCrypto.decrypt(key, tks)
                // A null decrypt result makes !! throw, and the catch below turns that into null
                // like any other failure.
                arrayOf(otk!!, otks!!)
            } catch (e: Exception) {
                null
            }
        }
        return null
    }
}
