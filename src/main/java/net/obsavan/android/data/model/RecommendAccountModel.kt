/*
 * Parses a JSON list of recommended accounts with Gson, using the SerializedName keys on this
 * model and its item models.
 */
package net.obsavan.android.data.model

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

data class RecommendAccountModel(
    @SerializedName("recommend") @JvmField val recommend: List<RecommendAccountItemModel>
) {

    companion object {
        @JvmStatic
        fun fromJson(json: String?): RecommendAccountModel? {
            // Only JsonParseException, which covers malformed JSON, is caught; it is reported to
            // Crashlytics and turned into null, and a null json also gives null from Gson.
            return try {
                Gson().fromJson(
                    json, RecommendAccountModel::class.java
                )
            } catch (e: JsonParseException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        }
    }
}
