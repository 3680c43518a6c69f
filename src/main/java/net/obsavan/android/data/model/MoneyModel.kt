/*
 * MoneyModel is a mutable, serializable record of one money entry in payment, income or transfer
 * mode. It is built in one of three ways: from a database Cursor row, from a MoneyLocalEntity, or
 * from a MoneyRemoteEntity.Money. Each builder fills a different set of fields and leaves the rest
 * at the constructor defaults. Image locations are stored as comma-joined strings, and the two
 * list getters split them back apart. The companion object holds the allowed mode and flag values,
 * column names and defaults, and the annotation classes restrict which of those values are used.
 */
package net.obsavan.android.data.model

import android.database.Cursor
import androidx.annotation.IntDef
import androidx.annotation.StringDef
import app.preferences.DateUtils
import net.obsavan.android.data.source.local.entity.MoneyLocalEntity
import net.obsavan.android.data.source.remote.entity.MoneyRemoteEntity
import java.io.Serializable

/**
 * Only the constructor parameters take part in the generated equals, hashCode, copy and toString.
 * Two models that differ only in userCategory or userGenre therefore compare equal, and copy()
 * does not carry those two fields over.
 */
data class MoneyModel(
        @JvmField
        var id: Long = INVALID_ID,
        @JvmField
        @MoneyModelMode
        var mode: String = MODE_PAYMENT,
        @JvmField
        var userId: Long? = null,
        @JvmField
        var dateTime: Long? = null,
        @JvmField
        var hour: Int = DEFAULT_HOUR,
        @JvmField
        var currency: String? = null,
        @JvmField
        var amount: Long = DEFAULT_AMOUNT,
        @JvmField
        var originalAmount: Long = DEFAULT_AMOUNT,
        @JvmField
        var categoryId: Long = DEFAULT_CATEGORY_ID,
        @JvmField
        var genreId: Long = DEFAULT_GENRE_ID,
        @JvmField
        var fromAccountId: Long = DEFAULT_FROM_ACCOUNT_ID,
        @JvmField
        var toAccountId: Long = DEFAULT_TO_ACCOUNT_ID,
        @JvmField
        var placeUid: String? = null,
        @JvmField
        var placeName: String? = null,
        @JvmField
        @Deprecated("imageUrlsを使用してください")
        var imageUrl: String? = null,
        @JvmField
        var imageUrls: String? = null,
        @JvmField
        @Deprecated("imagePathsを使用してください")
        var imagePath: String? = null,
        @JvmField
        var imagePaths: String? = null,
        @JvmField
        var assetFlag: Int = 0,
        @JvmField
        var hash: String? = null,
        @JvmField
        @MoneyModelCalcFlag
        var calcFlag: Int = CALC_IGNORE_ALWAYS,
        @JvmField
        var comment: String? = null,
        @JvmField
        var itemName: String? = null,        // productName
        @JvmField
        var receiptId: Long = DEFAULT_RECEIPT_ID,
        @JvmField
        var telephoneNumber: String? = null, // telephone
        @JvmField
        var isOftenUsed: Boolean = false,
        @JvmField
        @MoneyModelReceiptDateWarning
        var receiptDateWarning: Int = RECEIPT_DATE_WARNING_NONE,
        @JvmField
        var isShowReceiptDateWarning: Boolean = false,

        @JvmField
        var active: Int = 1,
        @JvmField
        var sync: Int? = null,
        @JvmField
        var modified: String? = null,
        @JvmField
        var created: String? = null,
        @JvmField
        var originalMoneyIds: String? = null,
        @JvmField
        var receiptJson: String? = null

) : Serializable {

    // Declared in the body, so none of the three builders below sets it and it starts as null.
    // Because the class is Serializable, a model can only be serialized with this set if
    // CategoryModel is also Serializable.
    @JvmField
    var userCategory: CategoryModel? = null

    // Like userCategory, it is left null by every builder and is not part of equals or copy.
    // Serializing it requires GenreModel to be Serializable.
    @JvmField
    var userGenre: GenreModel? = null

    // Source retention means this is checked only by lint on annotated assignments. At runtime
    // nothing stops fromCursor or fromEntity from storing any mode string the data holds.
    @StringDef(MODE_PAYMENT, MODE_INCOME, MODE_TRANSFER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class MoneyModelMode

    // The listed values are 0, 6, 3 and 10, not consecutive. A new flag must be added both here
    // and as a constant in the companion object.
    @IntDef(CALC_IGNORE_ALWAYS,
            CALC_IGNORE_DAY_WEEK,
            CALC_IGNORE_MONTH,
            CALC_INCLUDE_ALWAYS)
    @Retention(AnnotationRetention.SOURCE)
    annotation class MoneyModelCalcFlag

    @IntDef(RECEIPT_DATE_WARNING_NONE, RECEIPT_DATE_WARNING_FUTURE, RECEIPT_DATE_WARNING_30_DAYS_AGO)
    @Retention(AnnotationRetention.SOURCE)
    annotation class MoneyModelReceiptDateWarning

    // Each clear method assigns CLEARED_STRING_VALUE instead of null, so a cleared field can be
    // told apart from one that was never set. None of them touches the plural imageUrls or
    // imagePaths fields.
    fun clearImageUrl() {
        imageUrl = CLEARED_STRING_VALUE
    }

    fun clearPlaceName() {
        placeName = CLEARED_STRING_VALUE
    }

    fun clearPlaceUid() {
        placeUid = CLEARED_STRING_VALUE
    }

    fun clearTelephoneNumber() {
        telephoneNumber = CLEARED_STRING_VALUE
    }

    // Splits imagePaths on commas and drops empty pieces, without trimming. For example,
    // "a.jpg,,b.jpg," gives [a.jpg, b.jpg], both an empty string and null give an empty list, and
    // " b.jpg" keeps its leading space.
    val imagePathList: List<String>
        get() {
            val paths = imagePaths
            if (paths != null) {
                return paths.split(",")
                        .filter { it.isNotEmpty() }
            } else {
                return emptyList()
            }
        }

    // Uses the same splitting rule as imagePathList. This reverses the comma join that
    // fromRemoteEntity applies to the remote image URL list.
    val imageUrlList: List<String>
        get() {
            val urls = imageUrls
            if (urls != null) {
                return urls.split(",")
                        .filter { it.isNotEmpty() }
            } else {
                return emptyList()
            }
        }

    companion object {
        /**
         * This is the default id for a model built without one; the three builders all overwrite
         * it.
         */
        const val INVALID_ID: Long = -1L

        const val MODE_PAYMENT = "payment"
        const val MODE_INCOME = "income"
        const val MODE_TRANSFER = "transfer"

        const val CALC_IGNORE_ALWAYS = 0
        const val CALC_IGNORE_MONTH = 3
        const val CALC_IGNORE_DAY_WEEK = 6
        const val CALC_INCLUDE_ALWAYS = 10

        const val ASSET_FLAG_OF_ONLINE_ACCOUNT = 1

        /**
         * These name the columns that fromCursor reads. fromCursor passes the same names as string
         * literals rather than these constants, so renaming a constant does not change what
         * fromCursor reads.
         */
        const val COLUMN_LOCAL_ID = "_id"
        const val COLUMN_NAME = "name"
        const val COLUMN_DATE = "date"
        const val COLUMN_AMOUNT = "amount"
        const val COLUMN_COMMENT = "comment"
        const val COLUMN_PLACE = "place"
        const val COLUMN_IMAGE_URL = "image_url"
        const val COLUMN_IMAGE_URLS = "image_urls"
        const val COLUMN_IMAGE_PATH = "image_path"
        const val COLUMN_IMAGE_PATHS = "image_paths"
        const val COLUMN_CALC_FLAG = "calc_flag"
        const val COLUMN_MODE = "mode"
        const val COLUMN_RECEIPT_ID = "receipt_id"
        const val COLUMN_ASSET_FLAG = "asset_flag"
        const val COLUMN_PLACE_UID = "place_uid"
        const val COLUMN_FROM_ACCOUNT_ID = "from_account_id"
        const val COLUMN_CREATED = "created"

        const val DATE_FORMAT = "yyyy-MM-dd"

        const val DEFAULT_RECEIPT_ID = 0L

        const val CLEARED_STRING_VALUE = ""

        const val DEFAULT_AMOUNT = 0L
        const val DEFAULT_CATEGORY_ID = 0L
        const val DEFAULT_GENRE_ID = 0L
        /**
         * A value of -1 lies outside 0 to 23 and is the fallback fromEntity uses when the entity
         * has no hh value.
         */
        const val DEFAULT_HOUR = -1
        const val DEFAULT_FROM_ACCOUNT_ID = 0L
        const val DEFAULT_TO_ACCOUNT_ID = 0L

        const val DEFAULT_TRANSFER_ACCOUNT_ID = 1L

        const val RECEIPT_DATE_WARNING_NONE = 0
        const val RECEIPT_DATE_WARNING_FUTURE = 1
        const val RECEIPT_DATE_WARNING_30_DAYS_AGO = 2

        const val DEFAULT_PAYMENT_GENRE_ID = 19905L
        const val DEFAULT_INCOME_CATEGORY_ID = 19L

        /**
         * The cursor must already be positioned on a row. getColumnIndex returns -1 for a column
         * missing from the query, and reading index -1 throws. A NULL in a numeric column reads as
         * 0, so a NULL date gives dateTime 0 rather than null. Only these 17 fields are read.
         * userId, currency, hour, categoryId, genreId, toAccountId, hash, telephoneNumber and the
         * sync fields keep their constructor defaults, so calcFlag comes from the row while hour
         * stays -1.
         */
        @JvmStatic
        fun fromCursor(cursor: Cursor): MoneyModel {
            val model = MoneyModel()
            model.id = cursor.getLong(cursor.getColumnIndex("_id"))
            model.itemName = cursor.getString(cursor.getColumnIndex("name"))
            model.dateTime = cursor.getLong(cursor.getColumnIndex("date"))
            model.amount = cursor.getLong(cursor.getColumnIndex("amount"))
            model.comment = cursor.getString(cursor.getColumnIndex("comment"))
            model.placeName = cursor.getString(cursor.getColumnIndex("place"))
            model.imageUrl = cursor.getString(cursor.getColumnIndex("image_url"))
            model.imageUrls = cursor.getString(cursor.getColumnIndex("image_urls"))
            model.imagePath = cursor.getString(cursor.getColumnIndex("image_path"))
            model.imagePaths = cursor.getString(cursor.getColumnIndex("image_paths"))
            model.calcFlag = cursor.getInt(cursor.getColumnIndex("calc_flag"))
            model.mode = cursor.getString(cursor.getColumnIndex("mode"))
            model.receiptId = cursor.getLong(cursor.getColumnIndex("receipt_id"))
            model.assetFlag = cursor.getInt(cursor.getColumnIndex("asset_flag"))
            model.created = cursor.getString(cursor.getColumnIndex("created"))
            model.fromAccountId = cursor.getLong(cursor.getColumnIndex("from_account_id"))
            model.placeUid = cursor.getString(cursor.getColumnIndex("place_uid"))
            return model
        }

        /**
         * The !! on id, date, currencyCode and amount throws a NullPointerException if the entity
         * lacks any of them. The other nullable columns fall back to defaults.
         */
        internal fun fromEntity(moneyLocalEntity: MoneyLocalEntity): MoneyModel {
            val moneyModel = MoneyModel(
                    id = moneyLocalEntity.id!!,
                    mode = moneyLocalEntity.mode ?: MODE_PAYMENT,
                    userId = moneyLocalEntity.userId,
                    dateTime = moneyLocalEntity.date!!,
                    hour = moneyLocalEntity.hh?.toInt() ?: DEFAULT_HOUR,
                    currency = moneyLocalEntity.currencyCode!!,
                    amount = moneyLocalEntity.amount!!,
                    originalAmount = moneyLocalEntity.originalAmount ?: DEFAULT_AMOUNT,
                    categoryId = moneyLocalEntity.categoryId ?: DEFAULT_CATEGORY_ID,
                    genreId = moneyLocalEntity.genreId ?: DEFAULT_GENRE_ID,
                    fromAccountId = moneyLocalEntity.fromAccountId ?: DEFAULT_FROM_ACCOUNT_ID,
                    toAccountId = moneyLocalEntity.toAccountId ?: DEFAULT_TO_ACCOUNT_ID,
                    placeUid = moneyLocalEntity.placeUid,
                    placeName = moneyLocalEntity.place,
                    imageUrl = moneyLocalEntity.imageUrl,
                    imageUrls = moneyLocalEntity.imageUrls,
                    imagePath = moneyLocalEntity.imagePath,
                    imagePaths = moneyLocalEntity.imagePaths,
                    assetFlag = moneyLocalEntity.assetFlag?.toInt() ?: 0,
                    hash = moneyLocalEntity.hash,
                    calcFlag = moneyLocalEntity.calcFlag?.toInt() ?: CALC_INCLUDE_ALWAYS,
                    comment = moneyLocalEntity.comment,
                    itemName = moneyLocalEntity.name,
                    receiptId = moneyLocalEntity.receiptId ?: DEFAULT_RECEIPT_ID,
                    telephoneNumber = moneyLocalEntity.telephone,
                    isOftenUsed = false,
                    receiptDateWarning = RECEIPT_DATE_WARNING_NONE,
                    isShowReceiptDateWarning = false,
                    active = moneyLocalEntity.active?.toInt() ?: 1,
                    sync = moneyLocalEntity.sync,
                    modified = moneyLocalEntity.modified,
                    created = moneyLocalEntity.created,
                    originalMoneyIds = moneyLocalEntity.originalMoneyIds,
                    receiptJson = moneyLocalEntity.receiptJson
            )
            return moneyModel
        }

        /**
         * Unlike fromEntity, this uses no !!, and mode is the only field given a fallback,
         * MODE_PAYMENT. imagePath, imagePaths, sync, modified and receiptJson are not set, so they
         * stay null.
         */
        internal fun fromRemoteEntity(money: MoneyRemoteEntity.Money): MoneyModel {
            val moneyModel = MoneyModel(
                    id = money.id,
                    mode = money.mode ?: MODE_PAYMENT,
                    userId = money.userId,
                    dateTime = DateUtils.parseDate(money.date),
                    hour = money.hh,
                    currency = money.currencyCode,
                    amount = money.amount,
                    originalAmount = money.originalAmount,
                    categoryId = money.categoryId,
                    genreId = money.genreId,
                    fromAccountId = money.fromAccountId,
                    toAccountId = money.toAccountId,
                    placeName = money.placeName,
                    placeUid = money.placeId,
                    assetFlag = money.assetFlag,
                    imageUrl = money.imageUrl,
                    imageUrls = money.imageUrls
                            ?.filter { it.isNotEmpty() }
                            ?.joinToString(","),
                    hash = money.hash,
                    calcFlag = money.calcFlag,
                    comment = money.comment,
                    itemName = money.productName,
                    receiptId = money.receiptId,
                    telephoneNumber = money.telephone,
                    active = money.active,
                    created = money.created,
                    originalMoneyIds = money.originalMoneyIds?.joinToString(",")
            )
            return moneyModel
        }
    }
}
