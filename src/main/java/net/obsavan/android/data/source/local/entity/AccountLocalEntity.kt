/*
 * Defines the Room table that holds a user's accounts on the device, one row per account. Each
 * constructor property of AccountLocalEntity maps to one column. The column names come from
 * constants in the companion object. The table annotation and its index refer to those same
 * constants, so each name is written once and shared by the schema and any query that uses it.
 */
package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * The composite index orders its columns as active, then sort, then user_id. SQLite can use it for
 * filters on a leading prefix of that order, such as active alone or active plus sort. A filter on
 * user_id alone cannot use it. The index name and column order are part of the Room schema, so
 * changing them needs a migration.
 */
@Entity(tableName = AccountLocalEntity.TABLE_NAME,
        indices = [(Index(name = "index_users_accounts_users_accounts_id", value = [AccountLocalEntity.COLUMN_ACTIVE, AccountLocalEntity.COLUMN_SORT, AccountLocalEntity.COLUMN_USER_ID]))])
/**
 * Because this is a data class, equals and hashCode cover every constructor property, including
 * id. An entity built with a null id will not equal the same account read back after insert with
 * its generated id. Every property is a nullable var, so a missing value is stored as SQL NULL.
 */
data class AccountLocalEntity(@ColumnInfo(name = COLUMN_LOCAL_ID) @PrimaryKey(autoGenerate = true) var id: Long?,
                              @ColumnInfo(name = COLUMN_REMOTE_ID) var remoteId: Long?,
                              @ColumnInfo(name = COLUMN_USER_ID) var userId: Int?,
                              @ColumnInfo(name = COLUMN_ICON_URL) var iconUrl: String?,
                              @ColumnInfo(name = COLUMN_COLOR) var color: String?,
                              @ColumnInfo(name = COLUMN_CURRENCY_CODE) var currencyCode: String?,
                              @ColumnInfo(name = COLUMN_ACCOUNT_GROUP) var accountGroup: String?,
                              @ColumnInfo(name = COLUMN_TO_ACCOUNT_ID) var toAccountId: Int?,
                              @ColumnInfo(name = COLUMN_ONLINE_ACCOUNT_ID) var onlineAccountId: Int?,
                              @ColumnInfo(name = COLUMN_FROM_ACCOUNT_ID) var fromAccountId: Int?,
                              @ColumnInfo(name = COLUMN_BALANCE) var balance: Double?,
                              @ColumnInfo(name = COLUMN_GOAL) var goal: Int?,
                              @ColumnInfo(name = COLUMN_ABS_FLAG) var absFlag: Int?,
                              @ColumnInfo(name = COLUMN_NAME) var name: String?,
                              @ColumnInfo(name = COLUMN_DESCRIPTION) var description: String?,
                              @ColumnInfo(name = COLUMN_EDIT_FLAG) var editFlag: Int?,
                              @ColumnInfo(name = COLUMN_SORT) var sort: Int?,
                              @ColumnInfo(name = COLUMN_CALC_FLAG) var calcFlag: Int?,
                              @ColumnInfo(name = COLUMN_ACTIVE) var active: Int?,
                              @ColumnInfo(name = COLUMN_MODIFIED) var modified: String?,
                              @ColumnInfo(name = COLUMN_CREATED) var created: String?,
                              @ColumnInfo(name = COLUMN_BALANCE_FLAG) var balanceFlag: Int?,
                              @ColumnInfo(name = COLUMN_PREMIUM_FLAG) var premiumFlag: Int?,
                              @ColumnInfo(name = COLUMN_WEBSITE_ID) var websiteId: Int?,
                              @ColumnInfo(name = COLUMN_ALERT_FLAG) var alertFlag: Int?,
                              @ColumnInfo(name = COLUMN_OVERUSING_ALERT_VALUE) var overusingAlertValue: Int?,
                              @ColumnInfo(name = COLUMN_DECREASING_BALANCE_ALERT_VALUE) var decreasingBalanceAlertValue: Int?,
                              @ColumnInfo(name = COLUMN_OVERUSING_ALERT_HISTORY) var overusingAlertHistory: Int?,
                              @ColumnInfo(name = COLUMN_DECREASING_BALANCE_ALERT_HISTORY) var decreasingBalanceAlertHistory: Int?) : Serializable {

    // These are const val so they can be used as annotation arguments, which must be compile-time
    // constants. Changing any string here renames a column or the table in the database, which
    // needs a Room migration.
    companion object {
        const val TABLE_NAME = "users_accounts"
        /**
         * The local key column is named _id, not id.
         */
        const val COLUMN_LOCAL_ID = "_id"
        const val COLUMN_REMOTE_ID = "remote_id"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_ICON_URL = "icon_url"
        const val COLUMN_COLOR = "color"
        const val COLUMN_CURRENCY_CODE = "currency_code"
        const val COLUMN_ACCOUNT_GROUP = "account_group"
        const val COLUMN_TO_ACCOUNT_ID = "to_account_id"
        const val COLUMN_ONLINE_ACCOUNT_ID = "online_account_id"
        const val COLUMN_FROM_ACCOUNT_ID = "from_account_id"
        const val COLUMN_BALANCE = "balance"
        const val COLUMN_GOAL = "goal"
        const val COLUMN_ABS_FLAG = "abs_flag"
        const val COLUMN_NAME = "name"
        const val COLUMN_DESCRIPTION = "description"
        const val COLUMN_EDIT_FLAG = "edit_flag"
        const val COLUMN_SORT = "sort"
        const val COLUMN_CALC_FLAG = "calc_flag"
        const val COLUMN_ACTIVE = "active"
        const val COLUMN_MODIFIED = "modified"
        const val COLUMN_CREATED = "created"
        const val COLUMN_BALANCE_FLAG = "balance_flag"
        const val COLUMN_PREMIUM_FLAG = "premium_flag"
        const val COLUMN_WEBSITE_ID = "website_id"
        const val COLUMN_ALERT_FLAG = "alert_flag"
        const val COLUMN_OVERUSING_ALERT_VALUE = "overusing_alert_value"
        const val COLUMN_DECREASING_BALANCE_ALERT_VALUE = "decreasing_balance_alert_value"
        const val COLUMN_OVERUSING_ALERT_HISTORY = "overusing_alert_history"
        const val COLUMN_DECREASING_BALANCE_ALERT_HISTORY = "decreasing_balance_alert_history"
    }
}
