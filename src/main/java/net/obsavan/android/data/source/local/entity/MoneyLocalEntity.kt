/*
 * Describes one row of the Room table users_money: a money record with date, mode, amount,
 * accounts, category, genre, place and image data. Every column name comes from a constant in the
 * companion object, and the entity annotation's foreign keys and indices use the same constants,
 * so each name is defined once. Five integer columns act as foreign keys into the category, genre,
 * account and place tables. Image lists are stored as comma-joined strings, and the two computed
 * properties at the end split them on read.
 */
package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * COLUMN_MODEL_ACCOUNT and COLUMN_MODEL_TRANSFER both point to the account table, each with its
 * own key. No onDelete or onUpdate is given, so Room's default of no action applies. When foreign
 * keys are enforced, a non-null value must match an existing _id in the parent table, and SQLite
 * does not check a null value. Each index puts user_id last, so SQLite can use it for queries that
 * constrain the leading columns: active with date, modified, or sync.
 */
@Entity(
    tableName = MoneyLocalEntity.TABLE_NAME,
    foreignKeys = [
        ForeignKey(
            entity = CategoryLocalEntity::class,
            parentColumns = ["_id"],
            childColumns = [MoneyLocalEntity.COLUMN_MODEL_CATEGORY]
        ),
        ForeignKey(
            entity = GenreLocalEntity::class,
            parentColumns = ["_id"],
            childColumns = [MoneyLocalEntity.COLUMN_MODEL_GENRE]
        ),
        ForeignKey(
            entity = AccountLocalEntity::class,
            parentColumns = ["_id"],
            childColumns = [MoneyLocalEntity.COLUMN_MODEL_ACCOUNT]
        ),
        ForeignKey(
            entity = AccountLocalEntity::class,
            parentColumns = ["_id"],
            childColumns = [MoneyLocalEntity.COLUMN_MODEL_TRANSFER]
        ),
        ForeignKey(
            entity = PlaceLocalEntity::class,
            parentColumns = ["_id"],
            childColumns = [MoneyLocalEntity.COLUMN_MODEL_PLACE]
        )
    ],
    indices = [
        Index(
            MoneyLocalEntity.COLUMN_ACTIVE,
            MoneyLocalEntity.COLUMN_DATE,
            MoneyLocalEntity.COLUMN_USER_ID,
            name = "index_users_money_users_money_id"
        ),
        Index(
            MoneyLocalEntity.COLUMN_MODIFIED,
            MoneyLocalEntity.COLUMN_USER_ID,
            name = "index_users_money_users_money_modified"
        ),
        Index(
            MoneyLocalEntity.COLUMN_SYNC,
            MoneyLocalEntity.COLUMN_USER_ID,
            name = "index_users_money_users_money_sync"
        )
    ]
)
/**
 * id defaults to null so that Room's autoGenerate assigns the local _id on insert. Properties
 * without a default (userId, date, mode, the two account ids, amount, originalAmount,
 * currencyCode, active, sync) must be passed by every caller, even when the value is null.
 * Serializable applies without extra work because every property is a Long, Int or String.
 */
data class MoneyLocalEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_LOCAL_ID)
    var id: Long? = null,

    @ColumnInfo(name = COLUMN_REMOTE_ID)
    var remoteId: Long? = null,

    @ColumnInfo(name = COLUMN_USER_ID)
    var userId: Long?,

    @ColumnInfo(name = COLUMN_DATE)
    var date: Long?,

    @ColumnInfo(name = COLUMN_MODE)
    var mode: String?,

    @ColumnInfo(name = COLUMN_CATEGORY_ID)
    var categoryId: Long? = null,

    @ColumnInfo(name = COLUMN_GENRE_ID)
    var genreId: Long? = null,

    @ColumnInfo(name = COLUMN_FROM_ACCOUNT_ID)
    var fromAccountId: Long?,

    @ColumnInfo(name = COLUMN_TO_ACCOUNT_ID)
    var toAccountId: Long?,

    @ColumnInfo(name = COLUMN_REPEAT_ID)
    var repeatId: Long? = null,

    @ColumnInfo(name = COLUMN_FRIEND_ID)
    var friendId: Long? = null,

    @ColumnInfo(name = COLUMN_RECEIPT_ID)
    var receiptId: Long? = null,

    @ColumnInfo(name = COLUMN_PLACE_UID)
    var placeUid: String? = null,

    @ColumnInfo(name = COLUMN_PLACE)
    var place: String? = null,

    @ColumnInfo(name = COLUMN_TEL)
    var telephone: String? = null,

    @ColumnInfo(name = COLUMN_AMOUNT)
    var amount: Long?,

    @ColumnInfo(name = COLUMN_ORIGINAL_AMOUNT)
    var originalAmount: Long?,

    @ColumnInfo(name = COLUMN_NAME)
    var name: String? = null,

    @ColumnInfo(name = COLUMN_COMMENT)
    var comment: String? = null,

    @ColumnInfo(name = COLUMN_HH)
    var hh: Int? = null,

    @ColumnInfo(name = COLUMN_HASH)
    var hash: String? = null,

    @ColumnInfo(name = COLUMN_SORT)
    var sort: Int? = null,

    @ColumnInfo(name = COLUMN_CALC_FLAG)
    var calcFlag: Int? = null,

    @ColumnInfo(name = COLUMN_SPECIAL_FLAG)
    var specialFlag: Int? = null,

    @ColumnInfo(name = COLUMN_ASSET_FLAG)
    var assetFlag: Int? = null,

    @Deprecated("複数枚画像対応のため `imageUrls` に移行しました")
    @ColumnInfo(name = COLUMN_IMAGE_URL)
    var imageUrl: String? = null,

    @ColumnInfo(name = COLUMN_IMAGE_URLS)
    var imageUrls: String? = null,

    @Deprecated("複数枚画像対応のため `imagePaths` に移行しました")
    @ColumnInfo(name = COLUMN_IMAGE_PATH)
    var imagePath: String? = null,

    @ColumnInfo(name = COLUMN_IMAGE_PATHS)
    var imagePaths: String? = null,

    @ColumnInfo(name = COLUMN_CURRENCY_CODE)
    var currencyCode: String?,

    @ColumnInfo(name = COLUMN_ACTIVE)
    var active: Int?,

    @ColumnInfo(name = COLUMN_SYNC)
    var sync: Int?,

    @ColumnInfo(name = COLUMN_MODIFIED)
    var modified: String? = null,

    @ColumnInfo(name = COLUMN_CREATED)
    var created: String? = null,

    @ColumnInfo(name = COLUMN_MODEL_CATEGORY)
    var userCategory: Int? = null,

    @ColumnInfo(name = COLUMN_MODEL_GENRE)
    var userGenre: Int? = null,

    @ColumnInfo(name = COLUMN_MODEL_ACCOUNT)
    var userAccount: Int? = null,

    @ColumnInfo(name = COLUMN_MODEL_TRANSFER)
    var userTransfer: Int? = null,

    @ColumnInfo(name = COLUMN_MODEL_PLACE)
    var userPlace: Int? = null,

    @ColumnInfo(name = COLUMN_ORIGINAL_MONEY_IDS)
    var originalMoneyIds: String? = null,

    @ColumnInfo(name = COLUMN_RECEIPT_JSON)
    var receiptJson: String? = null
) : Serializable {

    // These values are the stored table and column names. Changing one renames it in the schema
    // Room generates, and an existing database would then need a migration.
    companion object {
        const val TABLE_NAME = "users_money"

        const val COLUMN_LOCAL_ID = "_id"
        const val COLUMN_REMOTE_ID = "remote_id"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_DATE = "date"
        const val COLUMN_MODE = "mode"
        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_GENRE_ID = "genre_id"
        const val COLUMN_FROM_ACCOUNT_ID = "from_account_id"
        const val COLUMN_TO_ACCOUNT_ID = "to_account_id"
        const val COLUMN_REPEAT_ID = "repeat_id"
        const val COLUMN_FRIEND_ID = "friend_id"
        const val COLUMN_RECEIPT_ID = "receipt_id"
        const val COLUMN_PLACE_UID = "place_uid"
        const val COLUMN_PLACE = "place"
        const val COLUMN_TEL = "tel"
        const val COLUMN_AMOUNT = "amount"
        const val COLUMN_ORIGINAL_AMOUNT = "original_amount"
        const val COLUMN_NAME = "name"
        const val COLUMN_COMMENT = "comment"
        const val COLUMN_HH = "hh"
        const val COLUMN_HASH = "hash"
        const val COLUMN_SORT = "sort"
        const val COLUMN_CALC_FLAG = "calc_flag"
        const val COLUMN_SPECIAL_FLAG = "special_flag"
        const val COLUMN_ASSET_FLAG = "asset_flag"
        const val COLUMN_IMAGE_URL = "image_url"
        /**
         * image_urls and image_paths hold the comma-joined lists read by imageUrlList and
         * imagePathList. The single-value image_url and image_path columns are still stored
         * alongside them.
         */
        const val COLUMN_IMAGE_URLS = "image_urls"
        const val COLUMN_IMAGE_PATH = "image_path"
        const val COLUMN_IMAGE_PATHS = "image_paths"
        const val COLUMN_CURRENCY_CODE = "currency_code"
        const val COLUMN_ACTIVE = "active"
        const val COLUMN_SYNC = "sync"
        const val COLUMN_MODIFIED = "modified"
        const val COLUMN_CREATED = "created"
        /**
         * These five columns are the foreign key children declared above. category_id, genre_id
         * and the from/to account id columns carry no constraint.
         */
        const val COLUMN_MODEL_CATEGORY = "user_category"
        const val COLUMN_MODEL_GENRE = "user_genre"
        const val COLUMN_MODEL_ACCOUNT = "user_account"
        const val COLUMN_MODEL_TRANSFER = "user_transfer"
        const val COLUMN_MODEL_PLACE = "user_place"
        const val COLUMN_ORIGINAL_MONEY_IDS = "original_money_ids"
        const val COLUMN_RECEIPT_JSON = "receipt_json"
    }

    // This has no backing field, so it is recomputed from imagePaths on each access. For example,
    // "a.jpg,,b.jpg" splits into three parts and the empty middle one is dropped, giving ["a.jpg",
    // "b.jpg"]. Null, or a string of only commas, gives an empty list. Parts are not trimmed, so
    // "a.jpg, b.jpg" keeps the space in " b.jpg".
    val imagePathList: List<String>
        get() {
            return imagePaths?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()
        }

    // This applies the same split and filter as imagePathList, but to imageUrls. A comma inside a
    // URL would split it into two entries.
    val imageUrlList: List<String>
        get() {
            return imageUrls?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()
        }

}
