/*
 * Gson-mapped response holding a list of transfer rules and a requested value. Each rule may point
 * from one account to another, and both ends are nullable.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class TransferRuleRemoteEntity(

        @SerializedName("transfer_rules")
        val transferRules: List<TransferRule>,

        val requested: Long

) {

    /**
     * Every property has a default, so Kotlin also generates a no-arg constructor. Note that
     * active and calcFlag are plain Ints.
     */
    data class TransferRule(

            val id: Long = 0,

            val active: Int = 0,

            @SerializedName("calc_flag")
            val calcFlag: Int = 0,

            @SerializedName("transfer_type")
            val transferType: String? = null,

            val from: Account? = null,

            val to: Account? = null

    )

    data class Account(

            @SerializedName("website_id")
            val websiteId: Long = 0,

            @SerializedName("account_id")
            val accountId: Long = 0,

            val description: String? = null

    )
}
