/*
 * Gson target for a postcode lookup response, plus its top-level requested value.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class PostCodeRemoteEntity(val postcode: Postcode, val requested: Int) {
    /**
     * Every field is nullable, so a key absent from the JSON parses to null.
     */
    data class Postcode(
        val city: String?,
        @SerializedName("city_id")
        val cityId: String?,
        val prefecture: String?,
        @SerializedName("prefecture_id")
        val prefectureId: Int?
    )
}
