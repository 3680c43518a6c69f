package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A row of users_points: the balance of one point account.
 */
@Entity(tableName = "users_points")
data class PointBalanceLocalEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Long?,
    @ColumnInfo(name = "user_id")
    var userId: Int?,
    @ColumnInfo(name = "remote_id")
    var remoteId: Long?,
    @ColumnInfo(name = "name")
    var name: String?,
    @ColumnInfo(name = "point_service_id")
    var pointServiceId: Long?,
    @ColumnInfo(name = "online_account_id")
    var onlineAccountId: Long?,
    @ColumnInfo(name = "premium_flag")
    var premiumFlag: Int?,
    @ColumnInfo(name = "last_date")
    var lastDate: String?,
    @ColumnInfo(name = "active")
    var active: Int?,
    @ColumnInfo(name = "amount")
    var amount: Long?,
    @ColumnInfo(name = "currency_amount")
    var currency_amount: Double?
) : Serializable
