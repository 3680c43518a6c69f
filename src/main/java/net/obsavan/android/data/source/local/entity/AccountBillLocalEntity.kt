package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A row of users_account_bills: a payment date and amount of a card bill.
 */
@Entity(tableName = "users_account_bills")
data class AccountBillLocalEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Long?,
    @ColumnInfo(name = "remote_id")
    var remoteId: Long?,
    @ColumnInfo(name = "user_id")
    var userId: Long?,
    @ColumnInfo(name = "account_id")
    var accountId: Long?,
    @ColumnInfo(name = "online_account_id")
    var onlineAccountId: Long?,
    @ColumnInfo(name = "payment_date")
    var paymentDate: String?,
    @ColumnInfo(name = "amount")
    var amount: Long?
) : Serializable
