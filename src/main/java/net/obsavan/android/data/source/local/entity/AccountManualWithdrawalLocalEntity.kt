package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A row of users_account_manual_withdrawals: a withdrawal the user entered by hand for one account.
 */
@Entity(tableName = "users_account_manual_withdrawals")
data class AccountManualWithdrawalLocalEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Long?,
    @ColumnInfo(name = "user_id")
    var userId: Long,
    @ColumnInfo(name = "account_id")
    var accountId: Long,
    @ColumnInfo(name = "name")
    var name: String,
    @ColumnInfo(name = "amount")
    var amount: Long,
    @ColumnInfo(name = "mode")
    var mode: String
) : Serializable
