/*
 * Gson-mapped premium status response holding the current contract, any duplicated contracts and
 * three trial-availability flags. @SerializedName binds the JSON's snake_case keys to camelCase
 * fields.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class PremiumRemoteEntity(
        val status: String,
        val contract: PremiumContract?,
        @SerializedName("duplicated_contracts")
        val duplicatedContracts: List<PremiumContract>?,
        @SerializedName("can_trial")
        val canTrial: CanTrial,
        val requested: Long
) {

    data class PremiumContract(
            @SerializedName("product_id")
            val productId: String?,
            val gateway: String,
            @SerializedName("start_date")
            val startDate: String,
            @SerializedName("end_date")
            val endDate: String?,
            val cycle: String,
            val created: String,
            @SerializedName("user_id")
            val userId: Int,
            @SerializedName("is_trial")
            val isTrial: Boolean,
            @SerializedName("current_period_end")
            val nextPaymentDate: String?
    )

    data class CanTrial(
            val webpay: Boolean,
            val itunes: Boolean,
            val google: Boolean
    )
}
