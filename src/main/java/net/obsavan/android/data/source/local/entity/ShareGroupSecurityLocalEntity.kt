/*
 * Maps one row of share_group_users_securities through Room, with each property bound to a column
 * named by a companion constant. A row links an online account and a website (id, name, kana) to a
 * group, a user and a local user, with a Long value and two Int flags.
 */
package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Local entity for share group users' securities.
 */
@Entity(tableName = ShareGroupSecurityLocalEntity.TABLE_NAME)
data class ShareGroupSecurityLocalEntity(
    @ColumnInfo(name = COLUMN_LOCAL_ID) @PrimaryKey(autoGenerate = true) val id: Long? = null,
    @ColumnInfo(name = COLUMN_LOCAL_USER_ID) val localUserId: Long,
    @ColumnInfo(name = COLUMN_USER_ID) val userId: Long,
    @ColumnInfo(name = COLUMN_GROUP_ID) val groupId: Long,
    @ColumnInfo(name = COLUMN_ONLINE_ACCOUNT_ID) val onlineAccountId: Long,
    @ColumnInfo(name = COLUMN_VALUE) val value: Long,
    @ColumnInfo(name = COLUMN_WEBSITE_ID) val websiteId: Long,
    @ColumnInfo(name = COLUMN_WEBSITE_NAME) val websiteName: String,
    @ColumnInfo(name = COLUMN_WEBSITE_KANA) val websiteKana: String,
    @ColumnInfo(name = COLUMN_ACTIVE) val active: Int,
    @ColumnInfo(name = COLUMN_PREMIUM_FLAG) val premiumFlag: Int
) {
    /**
     * Const values let the same names serve in the annotations above and in query strings.
     */
    companion object {
        const val TABLE_NAME = "share_group_users_securities"

        const val COLUMN_LOCAL_ID = "_id"
        const val COLUMN_LOCAL_USER_ID = "local_user_id"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_GROUP_ID = "group_id"
        const val COLUMN_ONLINE_ACCOUNT_ID = "online_account_id"
        const val COLUMN_VALUE = "value"
        const val COLUMN_WEBSITE_ID = "website_id"
        const val COLUMN_WEBSITE_NAME = "website_name"
        const val COLUMN_WEBSITE_KANA = "website_kana"
        const val COLUMN_ACTIVE = "active"
        const val COLUMN_PREMIUM_FLAG = "premium_flag"
    }
}
