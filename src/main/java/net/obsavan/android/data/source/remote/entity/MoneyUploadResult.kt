/*
 * Models the server's reply to a money upload, grouping the user's counters, the stored money
 * record and an optional place.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class MoneyUploadResult(@SerializedName("user") val currentUser: CurrentUser,
                             @SerializedName("money") val currentMoney: CurrentMoney,
                             @SerializedName("place") val currentPlace: Place?) {

    data class CurrentUser(@SerializedName("input_count") val inputCount: Long,
                           @SerializedName("day_count") val dayCount: Long,
                           @SerializedName("repeat_count") val repeatCount: Long,
                           @SerializedName("data_modified") val modified: String)

    /**
     * Holds the server-side id, modification stamp and image URL of the uploaded record.
     */
    data class CurrentMoney(val id: Long,
                            val modified: String,
                            @SerializedName("image_url") val imageUrl: String)
}
