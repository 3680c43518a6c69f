/*
 * Gson-mapped security summary response whose entries become SecurityLocalEntity rows tagged with
 * the caller's user id, with the optional website flattened into id, name and kana columns.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName
import net.obsavan.android.data.source.local.entity.SecurityLocalEntity

data class SecuritySummaryRemoteEntity(
    val summary: List<SecuritySummary>,
    val requested: Long
) {

    data class SecuritySummary(
        @SerializedName("online_account_id")
        val onlineAccountId: Long = 0L,
        val value: Long = 0L,
        val active: Int = 0,
        @SerializedName("premium_flag")
        val premiumFlag: Int = 0,
        val website: Website? = null
    ) {

        /**
         * Passes id as null and reads website through safe calls, so an entry without a website
         * yields null websiteId, websiteName and websiteKana.
         */
        fun toLocalEntity(userId: Int): SecurityLocalEntity =
            SecurityLocalEntity(
                id = null,
                userId = userId,
                onlineAccountId = onlineAccountId,
                value = value,
                websiteId = website?.id,
                websiteName = website?.name,
                websiteKana = website?.kana,
                active = active,
                premiumFlag = premiumFlag
            )
    }
}
