package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import java.io.Serializable

/**
 * An allowed account of a share group joined with its shared account row (name, balance, look); a query result, not a table.
 */
data class ShareGroupAllowedAccountWithBalance(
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
    @ColumnInfo(name = "name")
    var name: String?,
    @ColumnInfo(name = "balance")
    var balance: Double,
    @ColumnInfo(name = "icon_url")
    var iconUrl: String?,
    @ColumnInfo(name = "color")
    var color: String?,
    @ColumnInfo(name = "calc_flag")
    var calcFlag: Int,
    @ColumnInfo(name = "account_group")
    var accountGroup: String?,
    @ColumnInfo(name = "balance_flag")
    var balanceFlag: Int
) : Serializable
