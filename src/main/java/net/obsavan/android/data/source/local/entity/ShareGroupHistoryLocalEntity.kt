/*
 * Holds one share-group history row as read through Room, with each property bound to a result
 * column by its @ColumnInfo name. The toModel extension then turns it into ShareGroupHistoryModel,
 * parsing the date text on the way.
 */
package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo

/**
 * Three properties differ in name from their columns: localId reads "_id", fromAccountId reads
 * "from_account_remote_id" and toAccountId reads "to_account_remote_id". The Long and Int
 * properties are non-null, so those columns must not be null in any row. The place, category,
 * genre and account name, colour and icon columns are nullable. Both date and created arrive as
 * raw strings.
 */
data class ShareGroupHistoryLocalEntity(
        @ColumnInfo(name = "amount") val amount: Long,
        @ColumnInfo(name = "_id") val localId: Long,
        @ColumnInfo(name = "user_id") val userId: Long,
        @ColumnInfo(name = "name") val name: String,
        @ColumnInfo(name = "mode") val mode: String,
        @ColumnInfo(name = "place_uid") val placeUid: String?,
        @ColumnInfo(name = "calc_flag") val calcFlag: Int,
        @ColumnInfo(name = "date") val date: String,
        @ColumnInfo(name = "receipt_id") val receiptId: Long,
        @ColumnInfo(name = "asset_flag") val assetFlag: Int,
        @ColumnInfo(name = "created") val created: String,
        @ColumnInfo(name = "category_id") val categoryId: Long,
        @ColumnInfo(name = "category_name") val categoryName: String?,
        @ColumnInfo(name = "category_color") val categoryColor: String?,
        @ColumnInfo(name = "category_image") val categoryImage: String?,
        @ColumnInfo(name = "genre_id") val genreId: Long,
        @ColumnInfo(name = "genre_name") val genreName: String?,
        @ColumnInfo(name = "place_name") val placeName: String?,
        @ColumnInfo(name = "from_account_remote_id") val fromAccountId: Long,
        @ColumnInfo(name = "from_account_name") val fromAccountName: String?,
        @ColumnInfo(name = "from_account_icon_url") val fromAccountIconUrl: String?,
        @ColumnInfo(name = "from_account_color") val fromAccountColor: String?,
        @ColumnInfo(name = "to_account_remote_id") val toAccountId: Long,
        @ColumnInfo(name = "to_account_name") val toAccountName: String?,
        @ColumnInfo(name = "to_account_icon_url") val toAccountIconUrl: String?,
        @ColumnInfo(name = "to_account_color") val toAccountColor: String?,
        @ColumnInfo(name = "genre_count") val genreCount: Int,
        @ColumnInfo(name = "category_count") val categoryCount: Int
)
