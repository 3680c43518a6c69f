package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A row of users_account_group_accounts: one account placed in an account group (linked by the group remote id).
 */
@Entity(tableName = "users_account_group_accounts")
data class AccountGroupAccountLocalEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Long?,
    @ColumnInfo(name = "remote_id")
    var remoteId: Long?,
    @ColumnInfo(name = "user_id")
    var userId: Long?,
    @ColumnInfo(name = "users_account_group_remote_id")
    var usersAccountGroupRemoteId: Long?,
    @ColumnInfo(name = "account_type")
    var accountType: String?,
    @ColumnInfo(name = "account_id")
    var accountId: Long?,
    @ColumnInfo(name = "sort")
    var sort: Int?,
    @ColumnInfo(name = "created")
    var created: String?,
    @ColumnInfo(name = "modified")
    var modified: String?
) : Serializable
