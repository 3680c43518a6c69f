/*
 * Holds one saved favourite in a mutable, Serializable form and builds it from either the stored
 * row or the server's answer. fromEntity maps each nullable column to a non-null field through a
 * fallback. fromRemoteEntity copies the server's fields and leaves the local id and userId at
 * their defaults, INVALID_ID and -1. So a model made from the server has no local identity until
 * those are set.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import net.obsavan.android.data.source.local.entity.FavoriteLocalEntity
import net.obsavan.android.data.source.remote.entity.UploadFavoriteRemoteEntity

/**
 * よく使う入力 (a saved favourite entry): one row of users_favorites; a favourite made of several
 * receipt lines shares one receiptId.
 */
data class FavoriteModel(
    @JvmField var id: Long = INVALID_ID,
    @JvmField var remoteId: Long = INVALID_ID,
    @JvmField var userId: Long = -1,
    @JvmField var categoryId: Long = 0,
    @JvmField var genreId: Long = 0,
    @JvmField var receiptId: Long = 0,
    @JvmField var fromAccountId: Long = 0,
    @JvmField var toAccountId: Long = 0,
    @JvmField var active: Int = 1,
    @JvmField var mode: String? = null,
    @JvmField var placeUid: String? = null,
    @JvmField var place: String? = null,
    @JvmField var modified: String? = null,
    @JvmField var amount: Long = 0,
    @JvmField var name: String? = null,
    @JvmField var comment: String? = null,
    @JvmField var imageUrl: String? = null,
    @JvmField var currencyCode: String? = null,
    @JvmField var originalAmount: Long = 0,
    @JvmField var sort: Int = 0,
) : Serializable {

    companion object {
        /**
         * The value that id and remoteId take when there is none. fromEntity also uses it when
         * either column is null.
         */
        const val INVALID_ID = -1L

        /**
         * Nullable strings pass through unchanged and numeric nulls fall back: userId to -1 and
         * ids to INVALID_ID, others to 0. active also falls back to 0, not the constructor's
         * default of 1. A row with a null active therefore reads as 0, for example.
         */
        @JvmStatic
        fun fromEntity(entity: FavoriteLocalEntity): FavoriteModel = FavoriteModel(
            id = entity.id ?: INVALID_ID,
            remoteId = entity.remoteId ?: INVALID_ID,
            userId = entity.userId ?: -1,
            categoryId = entity.categoryId ?: 0,
            genreId = entity.genreId ?: 0,
            receiptId = entity.receiptId ?: 0,
            fromAccountId = entity.fromAccountId ?: 0,
            toAccountId = entity.toAccountId ?: 0,
            active = entity.active ?: 0,
            mode = entity.mode,
            placeUid = entity.placeUid,
            place = entity.place,
            modified = entity.modified,
            amount = entity.amount ?: 0,
            name = entity.name,
            comment = entity.comment,
            imageUrl = entity.imageUrl,
            currencyCode = entity.currencyCode,
            originalAmount = entity.originalAmount ?: 0,
            sort = entity.sort ?: 0,
        )

        /**
         * The favourite the server answered after it was added; the owner is filled in when it is
         * stored.
         */
        @JvmStatic
        fun fromRemoteEntity(entity: UploadFavoriteRemoteEntity): FavoriteModel = with(entity.favorite) {
            // Inside with(entity.favorite), the bare names are the server favourite's own fields.
            // remoteId takes the server's id, and the constructor defaults fill in id and userId.
            FavoriteModel(
                remoteId = id,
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
                sort = sort,
            )
        }
    }
}
