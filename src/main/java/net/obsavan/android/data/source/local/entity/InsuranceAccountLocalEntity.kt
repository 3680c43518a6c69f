package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A row of users_insurance_accounts: a linked insurance account.
 */
@Entity(tableName = "users_insurance_accounts")
data class InsuranceAccountLocalEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    val id: Long?,
    @ColumnInfo(name = "remote_id")
    val remoteId: Long?,
    @ColumnInfo(name = "user_id")
    val userId: Long?,
    @ColumnInfo(name = "online_account_id")
    val onlineAccountId: Long?,
    @ColumnInfo(name = "website_id")
    val websiteId: Int?,
    @ColumnInfo(name = "name")
    val name: String?,
    @ColumnInfo(name = "calc_flag")
    val calcFlag: Int?,
    @ColumnInfo(name = "premium_flag")
    val premiumFlag: Int?,
    @ColumnInfo(name = "active")
    val active: Int?
) : Serializable
