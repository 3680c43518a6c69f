/*
 * Holds a parsed subscription-status response: a list of tiers, each with its service names and
 * subscriptions, plus a requested value. Gson fills these classes by matching JSON keys to
 * property names, and a SerializedName annotation supplies the snake_case key where the two
 * differ.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class SubscriptionStatusRemoteEntity(
        val tiers: List<Tier>,
        val requested: Long
) {
    /**
     * Groups one tier's services with the subscriptions on that tier.
     */
    data class Tier(
            val tier: String,
            val name: String,
            val services: List<String>,
            val subscriptions: List<Subscription>
    )

    /**
     * Timestamps stay as raw strings and are not parsed here. The fields typed String? can hold
     * null. Here active is an Int, while primary is a Boolean.
     */
    data class Subscription(
            val id: Int,

            @SerializedName("user_id")
            val userId: Int,

            @SerializedName("contract_start")
            val contractStart: String,

            @SerializedName("contract_end")
            val contractEnd: String?,

            @SerializedName("current_period_start")
            val currentPeriodStart: String,

            @SerializedName("current_period_end")
            val currentPeriodEnd: String,

            @SerializedName("trial_start")
            val trialStart: String?,

            @SerializedName("trial_end")
            val trialEnd: String?,

            val paused: String?,
            val resumed: String?,
            val canceled: String?,
            val cycle: String?,

            @SerializedName("product_id")
            val productId: String?,

            val gateway: String,
            val tier: String,
            val code: String,
            val status: String,
            val active: Int,
            val modified: String,
            val created: String,
            val primary: Boolean
    )
}
