package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id null on insert lets Room generate the key. The numeric columns default to 0, but the
 * nullable strings (placeUid, comment, hash, modified, created, currencyCode, name, place) have no
 * default, so callers must pass them, even when the value is null.
 */
@Entity(tableName = ShareGroupMoneyLocalEntity.TABLE_NAME)
data class ShareGroupMoneyLocalEntity(
    @ColumnInfo(name = COLUMN_LOCAL_ID)
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,
    @ColumnInfo(name = COLUMN_LOCAL_USER_ID)
    val localUserId: Long,
    @ColumnInfo(name = COLUMN_REMOTE_ID)
    val remoteId: Long,
    @ColumnInfo(name = COLUMN_USER_ID)
    val userId: Long,
    @ColumnInfo(name = COLUMN_GROUP_ID)
    val groupId: Long,
    @ColumnInfo(name = COLUMN_DATE)
    val date: String,
    @ColumnInfo(name = COLUMN_MODE)
    val mode: String,
    @ColumnInfo(name = COLUMN_CATEGORY_ID)
    val categoryId: Long = 0,
    @ColumnInfo(name = COLUMN_GENRE_ID)
    val genreId: Long = 0,
    @ColumnInfo(name = COLUMN_TO_ACCOUNT_ID)
    val toAccountId: Long = 0,
    @ColumnInfo(name = COLUMN_FROM_ACCOUNT_ID)
    val fromAccountId: Long = 0,
    @ColumnInfo(name = COLUMN_PLACE_UID)
    val placeUid: String?,
    @ColumnInfo(name = COLUMN_RECEIPT_ID)
    val receiptId: Long = 0,
    @ColumnInfo(name = COLUMN_REPEAT_ID)
    val repeatId: Long = 0,
    @ColumnInfo(name = COLUMN_AMOUNT)
    val amount: Long = 0,
    @ColumnInfo(name = COLUMN_COMMENT)
    val comment: String?,
    @ColumnInfo(name = COLUMN_ACTIVE)
    val active: Int = 0,
    @ColumnInfo(name = COLUMN_HASH)
    val hash: String?,
    @ColumnInfo(name = COLUMN_MODIFIED)
    val modified: String?,
    @ColumnInfo(name = COLUMN_CREATED)
    val created: String?,
    @ColumnInfo(name = COLUMN_CURRENCY_CODE)
    val currencyCode: String?,
    @ColumnInfo(name = COLUMN_ORIGINAL_AMOUNT)
    val originalAmount: Long = 0,
    @ColumnInfo(name = COLUMN_NAME)
    val name: String?,
    @ColumnInfo(name = COLUMN_CALC_FLAG)
    val calcFlag: Int = 0,
    @ColumnInfo(name = COLUMN_ASSET_FLAG)
    val assetFlag: Int = 0,
    @ColumnInfo(name = COLUMN_HH)
    val hh: Int = 0,
    @ColumnInfo(name = COLUMN_PLACE)
    val place: String?
) {
    // These values are the real SQLite column names. Renaming one changes the schema Room expects,
    // so an existing database would then need a migration.
    companion object {
        /**
         * The table name differs from the class name, so raw queries must use this constant and
         * not the class name.
         */
        const val TABLE_NAME = "share_group_users_money"
        /**
         * This is the local primary key and is separate from remote_id, which holds the server's
         * id for the same record.
         */
        const val COLUMN_LOCAL_ID = "_id"
        const val COLUMN_LOCAL_USER_ID = "local_user_id"
        const val COLUMN_REMOTE_ID = "remote_id"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_GROUP_ID = "group_id"
        const val COLUMN_DATE = "date"
        const val COLUMN_MODE = "mode"
        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_GENRE_ID = "genre_id"
        const val COLUMN_TO_ACCOUNT_ID = "to_account_id"
        const val COLUMN_FROM_ACCOUNT_ID = "from_account_id"
        const val COLUMN_PLACE_UID = "place_uid"
        const val COLUMN_RECEIPT_ID = "receipt_id"
        const val COLUMN_REPEAT_ID = "repeat_id"
        const val COLUMN_AMOUNT = "amount"
        const val COLUMN_COMMENT = "comment"
        const val COLUMN_ACTIVE = "active"
        const val COLUMN_HASH = "hash"
        const val COLUMN_MODIFIED = "modified"
        const val COLUMN_CREATED = "created"
        const val COLUMN_CURRENCY_CODE = "currency_code"
        const val COLUMN_ORIGINAL_AMOUNT = "original_amount"
        const val COLUMN_NAME = "name"
        const val COLUMN_CALC_FLAG = "calc_flag"
        const val COLUMN_ASSET_FLAG = "asset_flag"
        const val COLUMN_HH = "hh"
        const val COLUMN_PLACE = "place"
    }

    // Its fields reuse the entity's column names, so a query that selects _id, remote_id and
    // user_id can be read straight into this class without loading a full row.
    data class SyncUpdateKey(
        @ColumnInfo(name = COLUMN_LOCAL_ID)
        val localId: Long,
        @ColumnInfo(name = COLUMN_REMOTE_ID)
        val remoteId: Long,
        @ColumnInfo(name = COLUMN_USER_ID)
        val userId: Long
    )
}
