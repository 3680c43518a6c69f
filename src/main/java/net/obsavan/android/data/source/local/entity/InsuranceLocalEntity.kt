package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A row of users_insurances: one insurance contract of a linked insurance account.
 */
@Entity(tableName = "users_insurances")
data class InsuranceLocalEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id")
    val id: Long?,
    @ColumnInfo(name = "remote_id")
    val remoteId: Long?,
    @ColumnInfo(name = "user_id")
    val userId: Long?,
    @ColumnInfo(name = "insurance_accounts_remote_id")
    val insuranceAccountsRemoteId: Long?,
    @ColumnInfo(name = "contract_number")
    val contractNumber: String?,
    @ColumnInfo(name = "contract_name")
    val contractName: String?,
    @ColumnInfo(name = "contract_date")
    val contractDate: String?,
    @ColumnInfo(name = "expiration_date")
    val expirationDate: String?,
    @ColumnInfo(name = "receipt_start_date")
    val receiptStartDate: String?,
    @ColumnInfo(name = "receipt_end_date")
    val receiptEndDate: String?,
    @ColumnInfo(name = "receipt_period")
    val receiptPeriod: String?,
    @ColumnInfo(name = "annual_pension")
    val annualPension: Int?,
    @ColumnInfo(name = "interest_rate")
    val interestRate: String?,
    @ColumnInfo(name = "payment_frequency")
    val paymentFrequency: String?,
    @ColumnInfo(name = "insurance_fee")
    val insuranceFee: Int?,
    @ColumnInfo(name = "calc_flag")
    val calcFlag: Int?,
    @ColumnInfo(name = "active")
    val active: Int?
) : Serializable
