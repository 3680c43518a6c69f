/*
 * Gson-mapped summary with one value and profit per security type, where all three fields default
 * to 0.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class SecuritySummaryBySecurityTypeRemoteEntity(val summary: List<Summary>) {

    data class Summary(
        @SerializedName("security_type") val securityType: Int = 0,
        val value: Int = 0,
        val profit: Int = 0
    )
}
