/*
 * Holds a list of favorites parsed from JSON by Gson, with snake_case keys mapped through
 * SerializedName, plus a requested value. Each Favorite becomes a FavoriteLocalEntity through
 * toLocalEntity, which adds the user id that the caller passes in.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName
import net.obsavan.android.data.source.local.entity.FavoriteLocalEntity

/**
 * 「お気に入り」データ
 */
data class FavoriteRemoteEntity(
    val favorites: List<Favorite>,
    val requested: Long
) {
    /**
     * Every property has a default, so Kotlin gives this class a no-argument constructor, and a
     * key missing from the JSON leaves 0 or null here.
     */
    data class Favorite(
        val id: Long = 0L,
        @SerializedName("category_id") val categoryId: Long = 0L,
        @SerializedName("genre_id") val genreId: Long = 0L,
        @SerializedName("receipt_id") val receiptId: Long = 0L,
        @SerializedName("from_account_id") val fromAccountId: Long = 0L,
        @SerializedName("to_account_id") val toAccountId: Long = 0L,
        val active: Int = 0,
        val mode: String? = null,
        val payment: String? = null,
        @SerializedName("place_uid") val placeUid: String? = null,
        val place: String? = null,
        val modified: String? = null,
        val amount: Long = 0L,
        val name: String? = null,
        val comment: String? = null,
        @SerializedName("image_url") val imageUrl: String? = null,
        @SerializedName("currency_code") val currencyCode: String? = null,
        @SerializedName("original_amount") val originalAmount: Long = 0L,
        val sort: Int = 0) {

        /**
         * Copies the fields by name, with id becoming remoteId. The caller must supply userId
         * because the remote record has no such field.
         */
        fun toLocalEntity(userId: Long): FavoriteLocalEntity = FavoriteLocalEntity(
            remoteId = id,
            userId = userId,
            categoryId = categoryId,
            genreId = genreId,
            receiptId = receiptId,
            fromAccountId = fromAccountId,
            toAccountId = toAccountId,
            active = active,
            mode = mode,
            placeUid = placeUid,
            place = place,
            modified = modified,
            amount = amount,
            name = name,
            comment = comment,
            imageUrl = imageUrl,
            currencyCode = currencyCode,
            originalAmount = originalAmount,
            sort = sort
        )
    }
}
