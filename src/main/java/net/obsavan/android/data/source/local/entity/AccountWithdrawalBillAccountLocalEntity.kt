package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A row of users_account_withdrawal_bill_accounts: a card account whose bill a withdrawal pays.
 */
@Entity(tableName = "users_account_withdrawal_bill_accounts")
data class AccountWithdrawalBillAccountLocalEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Long?,
    @ColumnInfo(name = "remote_id")
    var remoteId: Long,
    @ColumnInfo(name = "user_id")
    var userId: Long,
    @ColumnInfo(name = "users_account_withdrawal_remote_id")
    var accountWithdrawalRemoteId: Long,
    @ColumnInfo(name = "account_id")
    var accountId: Long,
    @ColumnInfo(name = "created")
    var created: String,
    @ColumnInfo(name = "modified")
    var modified: String
) : Serializable
