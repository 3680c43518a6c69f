/*
 * Describes the JSON shape of an insurance-accounts response for Gson, which maps snake_case keys
 * to properties through @SerializedName and matches unannotated keys by property name. The outer
 * object holds a list of accounts plus a requested value, and each account nests its own list of
 * insurances.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class InsuranceAccountRemoteEntity(
    @SerializedName("insurance_accounts") val insuranceAccounts: List<InsuranceAccount>,
    val requested: Long
) {
    data class InsuranceAccount(
        val id: Long,
        @SerializedName("online_account_id") val onlineAccountId: Int,
        @SerializedName("website_id") val websiteId: Int,
        val name: String,
        @SerializedName("calc_flag") val calcFlag: Int,
        @SerializedName("premium_flag") val premiumFlag: Int,
        val active: Int,
        val insurances: List<Insurance>
    )

    /**
     * Dates, pension, rate, frequency, period and fee are nullable, so code reading them must
     * handle null, while the contract number, name, flag and active fields are declared non-null.
     */
    data class Insurance(
        val id: Long,
        @SerializedName("contract_number") val contractNumber: String,
        @SerializedName("contract_name") val contractName: String,
        @SerializedName("contract_date") val contractDate: String?,
        @SerializedName("expiration_date") val expirationDate: String?,
        @SerializedName("receipt_start_date") val receiptStartDate: String?,
        @SerializedName("receipt_end_date") val receiptEndDate: String?,
        @SerializedName("receipt_period") val receiptPeriod: String?,
        @SerializedName("annual_pension") val annualPension: Int?,
        @SerializedName("interest_rate") val interestRate: String?,
        @SerializedName("payment_frequency") val paymentFrequency: String?,
        @SerializedName("insurance_fee") val insuranceFee: Int?,
        @SerializedName("calc_flag") val calcFlag: Int,
        val active: Int,
    )
}
