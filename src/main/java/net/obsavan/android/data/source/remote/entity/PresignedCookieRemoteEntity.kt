/*
 * Gson fills this from JSON, mapping the hyphenated CloudFront cookie keys onto Kotlin properties.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class PresignedCookieRemoteEntity(
        @SerializedName("CloudFront-Policy")
        val cloudFrontPolicy: String,

        @SerializedName("CloudFront-Signature")
        val cloudFrontSignature: String,

        @SerializedName("CloudFront-Key-Pair-Id")
        val cloudFrontKeyPairId: String,
        val expiry: Long,
        val requested: Long
)
