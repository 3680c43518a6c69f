/*
 * Parses recommended tag texts from JSON with Gson, matching keys to property names since no
 * SerializedName is given; malformed JSON yields null without being reported.
 */
package net.obsavan.android.data.model

import com.google.gson.Gson
import com.google.gson.JsonParseException
import kotlin.jvm.JvmStatic

data class RecommendTagsModel(
    val tags: List<Tag>
) {

    data class Tag(
        val text: String
    )

    companion object {
        @JvmStatic
        fun fromJson(json: String): RecommendTagsModel? = try {
            Gson().fromJson(json, RecommendTagsModel::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }
}
