/*
 * Gson-mapped response nesting subscription tiers into payments by interval, then payment methods,
 * then plans.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * requested is kept as a raw Long, with no conversion applied.
 */
data class SubscriptionTierRemoteEntity(
    val tiers: List<Tier>,
    val requested: Long
) {
    /**
     * The campaign flags arrive as strings, while trial_enabled is a Boolean.
     */
    data class Method(
        val gateway: String,
        val code: String,
        @SerializedName("enable_campaign_flag") val enableCampaignFlag: String,
        @SerializedName("multiple_campaign_flag") val multipleCampaignFlag: String,
        val plans: List<Plan>,
        @SerializedName("trial_enabled") val trialEnabled: Boolean
    )

    data class Payment(
        val interval: String,
        val methods: List<Method>
    )

    /**
     * daysToDefault is nullable, so a plan whose JSON lacks days_to_default maps to null.
     */
    data class Plan(
        val mode: String,
        val key: String,
        @SerializedName("days_to_default") val daysToDefault: Int?
    )

    data class Tier(
        val tier: String,
        val name: String,
        val services: List<String>,
        val payments: List<Payment>
    )
}
