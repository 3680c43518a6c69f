/*
 * Defines the Room table that caches shared-group accounts on the device, with one column per
 * account field plus the local user, user and group ids the row is filed under. Rows are built
 * from server data through fromRemoteEntity, which copies every account field and takes those
 * three ids from the caller instead of the remote account. The row's own key is left null there,
 * so Room assigns it on insert. Column names are public constants in the companion object, so
 * queries can reference them.
 */
package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import net.obsavan.android.data.source.remote.entity.ShareGroupAccountRemoteEntity

/**
 * The table name comes from the companion constant. No indices, foreign keys or unique constraints
 * are declared, so the schema accepts several rows with the same remoteId, user and group.
 */
@Entity(
    tableName = ShareGroupAccountLocalEntity.TABLE_NAME
)
/**
 * id is the local key: as a nullable Long defaulting to null with autoGenerate set, Room treats
 * null as unset and assigns a fresh rowid on insert, while remoteId keeps the server's id. The
 * defaults (calcFlag 10, the other flags, sort and ids 0) apply only when a caller omits those
 * arguments. modified and created are required strings, unlike name, color and the other nullable
 * text columns.
 */
data class ShareGroupAccountLocalEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_LOCAL_ID) val id: Long? = null,

    @ColumnInfo(name = COLUMN_LOCAL_USER_ID) val localUserId: Long,

    @ColumnInfo(name = COLUMN_REMOTE_ID) val remoteId: Long,

    @ColumnInfo(name = COLUMN_USER_ID) val userId: Long,

    @ColumnInfo(name = COLUMN_GROUP_ID) val groupId: Long,

    @ColumnInfo(name = COLUMN_NAME) val name: String?,

    @ColumnInfo(name = COLUMN_COLOR) val color: String?,

    @ColumnInfo(name = COLUMN_IMAGE) val image: String?,

    @ColumnInfo(name = COLUMN_ACCOUNT_GROUP) val accountGroup: String?,

    @ColumnInfo(name = COLUMN_BALANCE_FLAG) val balanceFlag: Int = 0,

    @ColumnInfo(name = COLUMN_CALC_FLAG) val calcFlag: Int = 10,

    @ColumnInfo(name = COLUMN_SORT) val sort: Int = 0,

    @ColumnInfo(name = COLUMN_ACTIVE) val active: Int = 0,

    @ColumnInfo(name = COLUMN_MODIFIED) val modified: String,

    @ColumnInfo(name = COLUMN_CREATED) val created: String,

    @ColumnInfo(name = COLUMN_CURRENCY_CODE) val currencyCode: String?,

    @ColumnInfo(name = COLUMN_WEBSITE_ID) val websiteId: Long = 0,

    @ColumnInfo(name = COLUMN_ONLINE_ACCOUNT_ID) val onlineAccountId: Long = 0,

    @ColumnInfo(name = COLUMN_ORIGINAL_NAME) val originalName: String?,

    @ColumnInfo(name = COLUMN_TO_ACCOUNT_ID) val toAccountId: Long = 0,

    @ColumnInfo(name = COLUMN_FROM_ACCOUNT_ID) val fromAccountId: Long = 0,

    @ColumnInfo(name = COLUMN_PREMIUM_FLAG) val premiumFlag: Int = 0,

    @ColumnInfo(name = COLUMN_ICON_URL) val iconUrl: String?
) {
    // Each constant is both the column name Room writes into the schema and the name queries use.
    // Renaming one changes the on-disk table, which an existing database would need a Room
    // migration for.
    companion object {
        /**
         * table name
         */
        const val TABLE_NAME = "share_group_users_accounts"

        /**
         * Local ID column name
         */
        const val COLUMN_LOCAL_ID = "_id"

        /**
         * Local userID column name
         */
        const val COLUMN_LOCAL_USER_ID = "local_user_id"

        /**
         * Remote ID column name
         */
        const val COLUMN_REMOTE_ID = "remote_id"

        /**
         * userID column name
         */
        const val COLUMN_USER_ID = "user_id"

        /**
         * groupID column name
         */
        const val COLUMN_GROUP_ID = "group_id"

        /**
         * name column name
         */
        const val COLUMN_NAME = "name"

        /**
         * color column name
         */
        const val COLUMN_COLOR = "color"

        /**
         * image column name
         */
        const val COLUMN_IMAGE = "image"

        /**
         * account group column name
         */
        const val COLUMN_ACCOUNT_GROUP = "account_group"

        /**
         * balance_flag column name
         */
        const val COLUMN_BALANCE_FLAG = "balance_flag"

        /**
         * calculation target flag
         */
        const val COLUMN_CALC_FLAG = "calc_flag"

        /**
         * sort column name
         */
        const val COLUMN_SORT = "sort"

        /**
         * active column name
         */
        const val COLUMN_ACTIVE = "active"

        /**
         * modified column name
         */
        const val COLUMN_MODIFIED = "modified"

        /**
         * created column name
         */
        const val COLUMN_CREATED = "created"

        /**
         * currency column name
         */
        const val COLUMN_CURRENCY_CODE = "currency_code"

        /**
         * website_id column name
         */
        const val COLUMN_WEBSITE_ID = "website_id"

        /**
         * online_account_id column fields name
         */
        const val COLUMN_ONLINE_ACCOUNT_ID = "online_account_id"

        /**
         * original name column name
         */
        const val COLUMN_ORIGINAL_NAME = "original_name"

        /**
         * to_account_id column name
         */
        const val COLUMN_TO_ACCOUNT_ID = "to_account_id"

        /**
         * from_account_id column name
         */
        const val COLUMN_FROM_ACCOUNT_ID = "from_account_id"

        /**
         * column name for premium_flag
         */
        const val COLUMN_PREMIUM_FLAG = "premium_flag"

        /**
         * icon_url column name
         */
        const val COLUMN_ICON_URL = "icon_url"

        /**
         * create LocalEntity from Remote Entity
         */
        internal fun fromRemoteEntity(
            localUserId: Long,
            userId: Long,
            groupId: Long,
            entity: ShareGroupAccountRemoteEntity.Account
        ): ShareGroupAccountLocalEntity {
            // Every defaulted parameter is passed from the remote account, so none of the class
            // defaults take effect here. id is not passed and stays null, so inserting the result
            // gets a new local id; updating an existing row requires copying its id in first. For
            // example, localUserId 1, userId 5, groupId 7 and a remote account with id 42 give a
            // row with remoteId 42, groupId 7 and id null.
            return ShareGroupAccountLocalEntity(
                localUserId = localUserId,
                remoteId = entity.id,
                userId = userId,
                groupId = groupId,
                name = entity.name,
                color = entity.color,
                image = entity.image,
                accountGroup = entity.accountGroup,
                balanceFlag = entity.balanceFlag,
                calcFlag = entity.calcFlag,
                sort = entity.sort,
                active = entity.active,
                modified = entity.modified,
                created = entity.created,
                currencyCode = entity.currencyCode,
                websiteId = entity.websiteId,
                onlineAccountId = entity.onlineAccountId,
                originalName = entity.originalName,
                toAccountId = entity.toAccountId,
                fromAccountId = entity.fromAccountId,
                premiumFlag = entity.premiumFlag,
                iconUrl = entity.iconUrl
            )
        }
    }
}
