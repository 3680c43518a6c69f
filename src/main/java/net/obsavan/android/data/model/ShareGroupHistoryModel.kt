/*
 * Holds one share-group history entry as an immutable flat record: amount, date, mode and flags,
 * together with the ids and display details (names, colors, images) of its category, genre, place
 * and from/to accounts.
 */
package net.obsavan.android.data.model

import org.joda.time.DateTime

/**
 * Equality, hashCode and copy cover all twenty-eight properties; placeUid and the category, genre,
 * place and account detail strings are nullable, so readers must handle their absence.
 */
data class ShareGroupHistoryModel(
        val amount: Long,
        val localId: Long,
        val userId: Long,
        val name: String,
        val mode: String,
        val placeUid: String?,
        val calcFlag: Int,
        val date: DateTime,
        val receiptId: Long,
        val assetFlag: Int,
        val created: String,
        val categoryId: Long,
        val categoryName: String?,
        val categoryColor: String?,
        val categoryImage: String?,
        val genreId: Long,
        val genreName: String?,
        val placeName: String?,
        val fromAccountId: Long,
        val fromAccountName: String?,
        val fromAccountIconUrl: String?,
        val fromAccountColor: String?,
        val toAccountId: Long,
        val toAccountName: String?,
        val toAccountIconUrl: String?,
        val toAccountColor: String?,
        val genreCount: Int,
        val categoryCount: Int
)
