/*
 * Maps one row of the users_securities Room table, holding a user's online account, a numeric
 * value, the website's id, name and kana reading, and active and premium flags stored as Ints.
 * Every column is nullable, so Room stores SQL NULL for any unset field. The companion constants
 * give the table and column names in one place for the annotations and any query text, and
 * Serializable lets a whole row be serialized.
 */
package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * The id is a nullable Long marked autoGenerate, so inserting a row whose id is null lets SQLite
 * assign the next rowid.
 */
@Entity(tableName = SecurityLocalEntity.TABLE_NAME)
data class SecurityLocalEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_LOCAL_ID)
    var id: Long?,

    @ColumnInfo(name = COLUMN_USER_ID)
    var userId: Int?,

    @ColumnInfo(name = COLUMN_ONLINE_ACCOUNT_ID)
    var onlineAccountId: Long?,

    @ColumnInfo(name = COLUMN_VALUE)
    var value: Long?,

    @ColumnInfo(name = COLUMN_WEBSITE_ID)
    var websiteId: Long?,

    @ColumnInfo(name = COLUMN_WEBSITE_NAME)
    var websiteName: String?,

    @ColumnInfo(name = COLUMN_WEBSITE_KANA)
    var websiteKana: String?,

    @ColumnInfo(name = COLUMN_ACTIVE)
    var active: Int?,

    @ColumnInfo(name = COLUMN_PREMIUM_FLAG)
    var premiumFlag: Int?
) : Serializable {
    /**
     * These are const vals, so the annotations above can use them as arguments.
     */
    companion object {
        const val TABLE_NAME = "users_securities"
        const val COLUMN_LOCAL_ID = "_id"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_ONLINE_ACCOUNT_ID = "online_account_id"
        const val COLUMN_VALUE = "value"
        const val COLUMN_WEBSITE_ID = "website_id"
        const val COLUMN_WEBSITE_NAME = "website_name"
        const val COLUMN_WEBSITE_KANA = "website_kana"
        const val COLUMN_ACTIVE = "active"
        const val COLUMN_PREMIUM_FLAG = "premium_flag"
    }
}
