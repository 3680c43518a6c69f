package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * お気に入り.
 */
@Entity(
  tableName = FavoriteLocalEntity.TABLE_NAME,
  indices = [
    Index(
      name = "index_${FavoriteLocalEntity.TABLE_NAME}_${FavoriteLocalEntity.TABLE_NAME}_id",
      value = [FavoriteLocalEntity.COLUMN_ACTIVE, FavoriteLocalEntity.COLUMN_SORT, FavoriteLocalEntity.COLUMN_USER_ID]
    )
  ]
)
/**
 * Room table users_favorites, one row per favorite. The composite index (active, sort, user_id)
 * follows SQLite's leftmost-prefix rule, so it helps queries that filter on active, or on active
 * and sort; a query on user_id alone cannot use it. The index name is built from TABLE_NAME twice,
 * so renaming the table also renames the index.
 */
data class FavoriteLocalEntity(
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = COLUMN_LOCAL_ID)
  var id: Long? = null,

  // the remote identifier for the favorite
  @ColumnInfo(name = COLUMN_REMOTE_ID)
  var remoteId: Long?,
  // userId that favorite is registered
  @ColumnInfo(name = COLUMN_USER_ID)
  var userId: Long?,
  // the identifier for the category
  @ColumnInfo(name = COLUMN_CATEGORY_ID)
  var categoryId: Long?,
  // the identifier for the genre
  @ColumnInfo(name = COLUMN_GENRE_ID)
  var genreId: Long?,
  // a reference to a receipt
  @ColumnInfo(name = COLUMN_RECEIPT_ID)
  var receiptId: Long?,
  // the identifier for the account
  @ColumnInfo(name = COLUMN_FROM_ACCOUNT_ID)
  var fromAccountId: Long?,
  // the identifier for the to account
  @ColumnInfo(name = COLUMN_TO_ACCOUNT_ID)
  var toAccountId: Long?,
  // flag for favorite is active
  @ColumnInfo(name = COLUMN_ACTIVE)
  var active: Int?,
  // the mode of an item
  @ColumnInfo(name = COLUMN_MODE)
  var mode: String?,
  // the payment method of an item, if it is payment
  @ColumnInfo(name = COLUMN_PAYMENT)
  var payment: String? = null,
  @ColumnInfo(name = COLUMN_PLACE_UID)
  var placeUid: String?,
  @ColumnInfo(name = COLUMN_PLACE)
  var place: String?,
  @ColumnInfo(name = COLUMN_MODIFIED)
  var modified: String?,
  @ColumnInfo(name = COLUMN_AMOUNT)
  var amount: Long?,
  // 名前
  @ColumnInfo(name = COLUMN_NAME)
  var name: String?,
  // お気に入りの備考
  @ColumnInfo(name = COLUMN_COMMENT)
  var comment: String?,
  @ColumnInfo(name = COLUMN_IMAGE_URL)
  var imageUrl: String?,
  @ColumnInfo(name = COLUMN_CURRENCY_CODE)
  var currencyCode: String?,
  @ColumnInfo(name = COLUMN_ORIGINAL_AMOUNT)
  var originalAmount: Long?,

  // お気に入りの並び順
  @ColumnInfo(name = COLUMN_SORT)
  var sort: Int?

) : Serializable {
  // These constants are the SQL names the Room annotations and the index use, so changing any of
  // them changes the database schema.
  companion object {
    const val TABLE_NAME = "users_favorites"

    /**
     * A null id makes Room generate the local key on insert; it is kept apart from remote_id, so
     * rows that have no remote id yet can still be stored.
     */
    const val COLUMN_LOCAL_ID = "_id"

    const val COLUMN_REMOTE_ID = "remote_id"
    const val COLUMN_USER_ID = "user_id"
    const val COLUMN_CATEGORY_ID = "category_id"
    const val COLUMN_GENRE_ID = "genre_id"
    const val COLUMN_RECEIPT_ID = "receipt_id"
    const val COLUMN_FROM_ACCOUNT_ID = "from_account_id"
    const val COLUMN_TO_ACCOUNT_ID = "to_account_id"
    /**
     * active is stored as an Int rather than a Boolean, so queries on this column compare against
     * integer values.
     */
    const val COLUMN_ACTIVE = "active"
    const val COLUMN_MODE = "mode"
    const val COLUMN_PAYMENT = "payment"
    const val COLUMN_PLACE_UID = "place_uid"
    const val COLUMN_PLACE = "place"
    const val COLUMN_MODIFIED = "modified"
    const val COLUMN_AMOUNT = "amount"
    const val COLUMN_NAME = "name"
    const val COLUMN_COMMENT = "comment"
    const val COLUMN_IMAGE_URL = "image_url"
    const val COLUMN_CURRENCY_CODE = "currency_code"
    const val COLUMN_ORIGINAL_AMOUNT = "original_amount"
    const val COLUMN_SORT = "sort"
  }
}
