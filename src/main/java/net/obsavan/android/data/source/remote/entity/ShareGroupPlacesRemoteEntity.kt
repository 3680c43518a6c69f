/*
 * Gson reads a share-group places response into these classes: a list of entries, one per user and
 * share group, each holding its places, plus a requested value. The nested classes follow the JSON
 * nesting. Each field is tied to its snake_case key by @SerializedName, so renaming a Kotlin
 * property does not change the JSON key it reads.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class ShareGroupPlacesRemoteEntity(
    @SerializedName("share_group_places")
    val shareGroupPlaces: List<ShareGroupPlace>,
    @SerializedName("requested")
    val requested: Long
) {
    data class ShareGroupPlace(
        @SerializedName("user_id")
        val userId: Long,
        @SerializedName("share_group_id")
        val shareGroupId: Long,
        @SerializedName("places")
        val places: List<Place>
    ) {
        /**
         * Only tel is declared nullable. The modified and created values stay raw strings because
         * nothing here parses them as dates.
         */
        data class Place(
            @SerializedName("id")
            val id: Long,
            @SerializedName("genre_id")
            val genreId: Long,
            @SerializedName("tel")
            val tel: String?,
            @SerializedName("mode")
            val mode: String,
            @SerializedName("category_id")
            val categoryId: Long,
            @SerializedName("transfer_account_id")
            val transferAccountId: Long,
            @SerializedName("account_id")
            val accountId: Long,
            @SerializedName("service")
            val service: String,
            @SerializedName("place_uid")
            val placeUid: String,
            @SerializedName("calc_flag")
            val calcFlag: Int,
            @SerializedName("name")
            val name: String,
            @SerializedName("count")
            val count: Int,
            @SerializedName("active")
            val active: Int,
            @SerializedName("modified")
            val modified: String,
            @SerializedName("created")
            val created: String
        )
    }
}
