package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A row of users_point_items: one earned or used point entry of a point account.
 */
@Entity(tableName = "users_point_items")
data class PointItemLocalEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    var id: Long?,
    @ColumnInfo(name = "remote_id")
    var remoteId: Long?,
    @ColumnInfo(name = "user_id")
    var userId: Int?,
    @ColumnInfo(name = "point_account_id")
    var pointAccountId: Long?,
    @ColumnInfo(name = "date")
    var date: String?,
    @ColumnInfo(name = "mode")
    var mode: String?,
    @ColumnInfo(name = "amount")
    var amount: Long?,
    @ColumnInfo(name = "description")
    var description: String?,
    @ColumnInfo(name = "active")
    var active: Int?,
    @ColumnInfo(name = "modified")
    var modified: String?
) : Serializable
