/*
 * Gson maps one recommended account entry by snake_case keys: its label, icon URL, icon color
 * string and the websites it lists.
 */
package net.obsavan.android.data.model

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class RecommendAccountItemModel(
        @SerializedName("label") @JvmField val label: String,
        @SerializedName("icon_url") @JvmField val iconUrl: String,
        @SerializedName("icon_color") @JvmField val iconColor: String,
        @SerializedName("website") @JvmField val website: List<RecommendWebsiteModel>
)
