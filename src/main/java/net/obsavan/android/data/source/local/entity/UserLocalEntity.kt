/*
 * Maps one row of the Room table "users" to a mutable data class whose properties are all
 * nullable, so every column accepts SQL NULL. Each column name is written once as a constant in
 * the companion object and then reused by the property annotations and by the index declaration. A
 * null id on insert lets Room generate the local key. Implementing Serializable lets the whole
 * object be written through Java serialization, which works because every property is a String,
 * Int or Long.
 */
package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Declares a composite, non-unique index with active as the leading column, so SQLite can use it
 * for filters on active alone or on active together with remote_id, but not on remote_id alone.
 * Changing the index name or its columns changes the schema Room checks, so the database version
 * and a migration must change with it.
 */
@Entity(
    tableName = UserLocalEntity.TABLE_NAME, indices = arrayOf(
        Index(
            name = "index_users_users_id",
            value = arrayOf(UserLocalEntity.COLUMN_ACTIVE, UserLocalEntity.COLUMN_REMOTE_ID)
        )
    )
)
/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the local
 * id. Two rows that differ only in _id therefore compare unequal.
 */
data class UserLocalEntity(
  @PrimaryKey(autoGenerate = true) @ColumnInfo(name = COLUMN_LOCAL_ID) var id: Int?,
  @ColumnInfo(name = COLUMN_AUTOMOBILE_TYPE) var automobileType: String?,
  @ColumnInfo(name = COLUMN_REMOTE_ID) var remoteId: Int?,
  @ColumnInfo(name = COLUMN_LOGIN) var loginName: String?,
  @ColumnInfo(name = COLUMN_NAME) var name: String?,
  @ColumnInfo(name = COLUMN_PROFILE_IMAGE_URL) var profileImageUrl: String?,
  @ColumnInfo(name = COLUMN_COVER_IMAGE_URL) var coverImageUrl: String?,
  @ColumnInfo(name = COLUMN_PROFILE_IMAGE_FLAG) var profileImageFlag: Int?,
  @ColumnInfo(name = COLUMN_COVER_IMAGE_FLAG) var coverImageFlag: Int?,
  @ColumnInfo(name = COLUMN_CURRENCY_CODE) var currencyCode: String?,
  @ColumnInfo(name = COLUMN_DIFF) var diff: Int?,
  @ColumnInfo(name = COLUMN_PREFIX) var prefix: String?,
  @ColumnInfo(name = COLUMN_POINT) var point: Int?,
  @ColumnInfo(name = COLUMN_MONTH) var month: Int?,
  @ColumnInfo(name = COLUMN_DAY) var day: Int?,
  @ColumnInfo(name = COLUMN_WEEK) var week: Int?,
  @ColumnInfo(name = COLUMN_STEP) var step: Int?,
  @ColumnInfo(name = COLUMN_INPUT_COUNT) var inputCount: Int?,
  @ColumnInfo(name = COLUMN_DAY_COUNT) var dayCount: Int?,
  @ColumnInfo(name = COLUMN_REPEAT_COUNT) var repeatCount: Int?,
  @ColumnInfo(name = COLUMN_LOGIN_COUNT) var loginCount: Int?,
  @ColumnInfo(name = COLUMN_ACCOUNT_FLAG) var accountFlag: Int?,
  @ColumnInfo(name = COLUMN_BUDGET_FLAG) var budgetFlag: Int?,
  @ColumnInfo(name = COLUMN_CHARGE) var charge: String?,
  @ColumnInfo(name = COLUMN_ZAIM_TOKEN) var zaimToken: String?,
  @ColumnInfo(name = COLUMN_ZAIM_TOKEN_SECRET) var zaimTokenSecret: String?,
  @ColumnInfo(name = COLUMN_TWITTER_TOKEN) var twitterToken: String?,
  @ColumnInfo(name = COLUMN_TWITTER_TOKEN_SECRET) var twitterTokenSecret: String?,
  @ColumnInfo(name = COLUMN_ACTIVE) var active: Int?,
  @ColumnInfo(name = COLUMN_SYNC_MODIFIED) var syncModified: String?,
  @ColumnInfo(name = COLUMN_DATA_MODIFIED) var dataModified: String?,
  @ColumnInfo(name = COLUMN_MODIFIED) var modified: String?,
  @ColumnInfo(name = COLUMN_PC_FLAG) var pcFlag: Int?,
  @ColumnInfo(name = COLUMN_ASSET_FLAG) var assetFlag: Int?,
  @ColumnInfo(name = COLUMN_GENDER_ID) var genderId: Int?,
  @ColumnInfo(name = COLUMN_OCCUPATION_ID) var jobId: Int?,
  @ColumnInfo(name = COLUMN_FAMILI_ID) var familyId: Int?,
  @ColumnInfo(name = COLUMN_CITY_ID) var cityId: String?,
  @ColumnInfo(name = COLUMN_CITY_NAME) var city: String?,
  @ColumnInfo(name = COLUMN_PREFECTURE_NAME) var prefecture: String?,
  @ColumnInfo(name = COLUMN_BIRTH_DATE) var birthDate: String?,
  @ColumnInfo(name = COLUMN_HOUSE_TYPE) var houseType: String?,
  @ColumnInfo(name = COLUMN_MAIN_MONTH_HOUSE_AMOUNT) var houseMainMonthAmount: Long?,
  @ColumnInfo(name = COLUMN_SUB_MONTH_HOUSE_AMOUNT) var houseSubMonthAmount: Long?,
  @ColumnInfo(name = COLUMN_PREVIOUS_MODIFIED) var previousModified: String?,
  @ColumnInfo(name = COLUMN_CREATED) var created: String?,
  @ColumnInfo(name = COLUMN_CURRENT_FLAG) var currentFlag: Int?,
  @ColumnInfo(name = COLUMN_PROFILE_MODIFIED) var profileModified: String?,
  @ColumnInfo(name = COLUMN_NEWS_EMAIL_FLAG) var newsEmailFlag: Int?,
  @ColumnInfo(name = COLUMN_POINT_ALERT_FLAG) var pointAlertFlag: Int?
) : Serializable {
    // The constants must be const val because annotation arguments only accept compile-time
    // constants. Changing a string value renames a database column, not just a Kotlin symbol.
    companion object {
        const val TABLE_NAME = "users"

        // Field name
        const val COLUMN_LOCAL_ID = "_id"
        const val COLUMN_AUTOMOBILE_TYPE = "automobile_type"
        const val COLUMN_REMOTE_ID = "remote_id"
        const val COLUMN_LOGIN = "login"
        const val COLUMN_NAME = "name"
        const val COLUMN_PROFILE_IMAGE_URL = "profile_image_url"
        const val COLUMN_COVER_IMAGE_URL = "cover_image_url"
        const val COLUMN_PROFILE_IMAGE_FLAG = "profile_image_flag"
        const val COLUMN_COVER_IMAGE_FLAG = "cover_image_flag"
        const val COLUMN_CURRENCY_CODE = "currency_code"
        const val COLUMN_DIFF = "diff"
        const val COLUMN_PREFIX = "prefix"
        const val COLUMN_POINT = "point"
        const val COLUMN_MONTH = "month"
        const val COLUMN_DAY = "day"
        const val COLUMN_WEEK = "week"
        const val COLUMN_STEP = "step"
        const val COLUMN_INPUT_COUNT = "input_count"
        const val COLUMN_DAY_COUNT = "day_count"
        const val COLUMN_REPEAT_COUNT = "repeat_count"
        const val COLUMN_LOGIN_COUNT = "login_count"
        const val COLUMN_ACCOUNT_FLAG = "account_flag"
        const val COLUMN_BUDGET_FLAG = "budget_flag"
        const val COLUMN_CHARGE = "charge"
        const val COLUMN_ZAIM_TOKEN = "zaim_token"
        const val COLUMN_ZAIM_TOKEN_SECRET = "zaim_token_secret"
        const val COLUMN_TWITTER_TOKEN = "twitter_token"
        const val COLUMN_TWITTER_TOKEN_SECRET = "twitter_token_secret"
        /**
         * Leads the composite index, so the column order in the index matters here: queries that
         * filter on this column can use it.
         */
        const val COLUMN_ACTIVE = "active"
        const val COLUMN_SYNC_MODIFIED = "sync_modified"
        const val COLUMN_DATA_MODIFIED = "data_modified"
        const val COLUMN_MODIFIED = "modified"
        const val COLUMN_PC_FLAG = "pc_flag"
        const val COLUMN_ASSET_FLAG = "asset_flag"
        const val COLUMN_GENDER_ID = "gender_id"
        /**
         * The constant's name and the stored column name differ, and the property is jobId. The
         * string value is what appears in the database schema.
         */
        const val COLUMN_OCCUPATION_ID = "job_id"
        const val COLUMN_FAMILI_ID = "family_id"
        const val COLUMN_CITY_ID = "city_id"
        const val COLUMN_CITY_NAME = "city"
        const val COLUMN_PREFECTURE_NAME = "prefecture"
        const val COLUMN_BIRTH_DATE = "birth_date"
        const val COLUMN_HOUSE_TYPE = "house_type"
        /**
         * Backs a Long property, unlike the Int counters and flags, so values beyond the Int range
         * are kept without truncation.
         */
        const val COLUMN_MAIN_MONTH_HOUSE_AMOUNT = "house_main_month_amount"
        /**
         * Backs a Long property like the main monthly amount above.
         */
        const val COLUMN_SUB_MONTH_HOUSE_AMOUNT = "house_sub_month_amount"
        const val COLUMN_PREVIOUS_MODIFIED = "previous_modified"
        const val COLUMN_CREATED = "created"
        /**
         * Stored as a nullable Int, like the other flag columns.
         */
        const val COLUMN_CURRENT_FLAG = "current_flag"
        const val COLUMN_PROFILE_MODIFIED = "profile_modified"
        const val COLUMN_NEWS_EMAIL_FLAG = "news_email_flag"
        /**
         * Last column constant; a new column needs both a constant here and a matching annotated
         * constructor property.
         */
        const val COLUMN_POINT_ALERT_FLAG = "point_alert_flag"

        /**
         * Unlike the constants above, this is not a column name but a value of type Int, the same
         * type as the active property.
         */
        const val ACTIVE_REGULAR = 1
    }
}
