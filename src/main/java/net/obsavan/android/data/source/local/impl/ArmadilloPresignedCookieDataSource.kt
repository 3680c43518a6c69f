/*
 * Stores one presigned-cookie entity per user id in an encrypted Armadillo preferences file, as
 * Gson JSON under the key prefix joined to the id. Saving overwrites any earlier value for that
 * user. Reading returns null when nothing is stored, and a stored value that fails to parse is
 * removed before null is returned.
 */
package net.obsavan.android.data.source.local.impl

import android.content.Context

import at.favre.lib.armadillo.Armadillo
import at.favre.lib.armadillo.ArmadilloSharedPreferences

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import net.obsavan.android.data.source.local.PresignedCookieLocalDataSource
import net.obsavan.android.data.source.local.entity.PresignedCookieLocalEntity

class ArmadilloPresignedCookieDataSource(context: Context) : PresignedCookieLocalDataSource {

    companion object {
        private const val FILENAME = "pref_zaim_presigned_cookie"
        private const val KEY_PREFIX = "key_presigned_cookie"
    }

    private val preferences: ArmadilloSharedPreferences =
        Armadillo.create(context, FILENAME).encryptionFingerprint(context)
            .build()

    private val gson = Gson()

    override fun deleteByUserId(userId: Int) {
        preferences.edit().remove(KEY_PREFIX + userId).apply()
    }

    override fun findByUserId(userId: Int): PresignedCookieLocalEntity? {
        // The key is the prefix followed directly by the decimal id, so user 42 is read from
        // key_presigned_cookie42.
        val json: String = preferences.getString(KEY_PREFIX + userId, null) ?: return null
        return try {
            gson.fromJson(json, PresignedCookieLocalEntity::class.java)
        } catch (e: JsonSyntaxException) {
            // Unreadable stored value: drop it so it is not parsed again
            deleteByUserId(userId)
            return null
        }
    }

    override fun saveByUserId(
        userId: Int,
        entity: PresignedCookieLocalEntity
    ) {
        preferences.edit()
            .putString(KEY_PREFIX + userId, gson.toJson(entity))
            .apply()
    }
}
