/*
 * Describes a place as it arrives in JSON, with snake_case keys mapped to fields by Gson, and
 * turns it into the local entity for a given user.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName
import net.obsavan.android.data.source.local.entity.PlaceLocalEntity

/**
 * The raw phone stays private in _tel; callers read tel, whose getter strips '#' from it on each
 * read.
 */
data class Place(
    val id: Long = 0,
    @SerializedName("place_uid") val placeUid: String,
    @SerializedName("user_id") val userId: Int,
    val name: String,
    val mode: String,
    val service: String,
    private val _tel: String?,
    @SerializedName("genre_id") val genreId: Long,
    @SerializedName("category_id") val categoryId: Long,
    @SerializedName("account_id") val accountId: Long,
    @SerializedName("transfer_account_id") val transferAccountId: Long,
    val count: Int,
    @SerializedName("calc_flag") val calcFlag: Int,
    val active: Int,
    val modified: String,
    val created: String
) {
    // Phone number with every '#' removed
    val tel: String? = _tel
        get() = field?.replace("#", "")

    /**
     * Fills the local entity with null in the first and eighth slots and the caller's userId
     * rather than this.userId; tel is cleaned, so '03#12' is stored as '0312'.
     */
    fun toLocalEntity(userId: Int) =
        PlaceLocalEntity(
            null,
            this.id,
            this.placeUid,
            userId,
            this.name,
            this.mode,
            this.service,
            null,
            this.tel,
            this.genreId,
            this.categoryId,
            this.accountId,
            this.transferAccountId,
            this.count,
            this.calcFlag,
            this.active,
            this.modified,
            this.created
        )
}
