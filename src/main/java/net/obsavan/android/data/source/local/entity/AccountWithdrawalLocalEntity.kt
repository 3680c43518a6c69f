package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A row of users_account_withdrawals: the account a card bill is withdrawn from.
 */
@Entity(tableName = "users_account_withdrawals")
data class AccountWithdrawalLocalEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Long?,
    @ColumnInfo(name = "remote_id")
    var remoteId: Long,
    @ColumnInfo(name = "user_id")
    var userId: Long,
    @ColumnInfo(name = "account_id")
    var accountId: Long,
    @ColumnInfo(name = "created")
    var created: String,
    @ColumnInfo(name = "modified")
    var modified: String
) : Serializable
