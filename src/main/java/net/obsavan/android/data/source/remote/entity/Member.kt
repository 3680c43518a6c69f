/*
 * Holds one member record deserialized by Gson, with each property bound to its snake_case JSON
 * key through @SerializedName.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * Only memberModified, charge and color are declared nullable, but Gson fills fields without
 * Kotlin's null checks, so a missing key can still leave another property null.
 */
data class Member(
    @SerializedName("role") val role: String,
    @SerializedName("login") val login: String,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("currency_code") val currencyCode: String,
    @SerializedName("member_modified") val memberModified: String?,
    @SerializedName("name") val name: String,
    @SerializedName("charge") val charge: String?,
    @SerializedName("member_joined") val memberJoined: String,
    @SerializedName("profile_image_url") val profileImageUrl: String,
    @SerializedName("cover_image_url") val coverImageUrl: String,
    @SerializedName("color") val color: String?,
    @SerializedName("diff") val diff: Int,
    @SerializedName("month") val month: Int,
    @SerializedName("week") val week: Int,
    @SerializedName("day") val day: Int
)
