/*
 * Gson target for premium offers: tiers with their services and payments, plus a license key.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class PremiumItemRemoteEntity(
    @SerializedName("tiers")
    val tiers: List<Tiers>,
    @SerializedName("license_key")
    val licenseKey: String,
    val requested: Long
) {
    /**
     * One payment option of a tier; interval, code and plan stay raw strings.
     */
    data class Payments(
        val interval: String,
        val code: String,
        val plan: String
    )

    data class Tiers(
        val tier: String,
        val name: String,
        val services: List<String>,
        val payments: List<Payments>
    )
}
