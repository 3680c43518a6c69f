package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * Premium プロセス経由の API のレスポンス
 */
data class PremiumProgressEntity(
        val error: Boolean,
        val responseText: String,
        val message: String,
        @SerializedName("extra_message")
        val extraMessage: String?
)
