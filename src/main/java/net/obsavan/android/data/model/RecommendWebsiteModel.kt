/*
 * Gson model for one website of a recommended account, keyed by account_id and label.
 */
package net.obsavan.android.data.model

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class RecommendWebsiteModel(
        @SerializedName("account_id") @JvmField val accountId: Long,
        @SerializedName("label") @JvmField val label: String
)
