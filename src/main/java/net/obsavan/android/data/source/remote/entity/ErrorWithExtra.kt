/*
 * Parses a server error body with an error flag, a message and an extra message into this data
 * class, and gives null instead of throwing when the text is not valid JSON.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmStatic

/**
 * Server Error Messageの変換クラス。
 */
data class ErrorWithExtra(
    @SerializedName("error")
    val error: Boolean,
    @SerializedName("message")
    val message: String,
    @SerializedName("extra_message")
    val extraMessage: String) {

    companion object {

        @JvmStatic
        fun fromJson(json: String): ErrorWithExtra? {
            try {
                return Gson().fromJson(
                    json,
                    ErrorWithExtra::class.java
                )
            } catch (e: JsonSyntaxException) {
                // Malformed input becomes null, so callers must check for null before reading the
                // messages.
                return null
            }

        }
    }
}
