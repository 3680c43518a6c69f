package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import net.obsavan.android.data.source.remote.entity.ShareGroupAllowedAccountsRemoteEntity

/**
 * A row of share_group_allowed_users_accounts: an account a member lets a share group see.
 */
@Entity(tableName = "share_group_allowed_users_accounts")
data class ShareGroupAllowedUsersAccountsLocalEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Long?,
    @ColumnInfo(name = "local_user_id")
    var localUserId: Long,
    @ColumnInfo(name = "remote_id")
    var remoteId: Long,
    @ColumnInfo(name = "user_id")
    var userId: Long,
    @ColumnInfo(name = "group_id")
    var groupId: Long,
    @ColumnInfo(name = "account_type")
    var accountType: String,
    @ColumnInfo(name = "account_id")
    var accountId: Long,
    @ColumnInfo(name = "created")
    var created: String,
    @ColumnInfo(name = "modified")
    var modified: String
) : Serializable {
    companion object {
        /**
         * The row of one allowed account for the given local user; the id is left for the database.
         */
        fun fromRemoteEntity(
            localUserId: Long,
            remote: ShareGroupAllowedAccountsRemoteEntity.AllowedUsersAccount,
        ) = ShareGroupAllowedUsersAccountsLocalEntity(
            null,
            localUserId,
            remote.id,
            remote.userId,
            remote.shareGroupId,
            remote.accountType,
            remote.accountId,
            remote.created,
            remote.modified,
        )
    }
}
