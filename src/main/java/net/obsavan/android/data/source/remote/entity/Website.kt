/*
 * Gson-deserialized website record. Fields without SerializedName read the JSON key of the same
 * name; annotated fields map snake_case keys and are nullable, with null defaults when constructed
 * directly in Kotlin.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class Website(
    val id: Long,
    val name: String,
    val kana: String?,
    val ready: Int,
    val connected: Int,
    val keywords: String?,
    @SerializedName("account_group")
    val accountGroup: String? = null,
    @SerializedName("login_form")
    val loginForm: String? = null,
    @SerializedName("official_url")
    val officialUrl: String? = null,
    @SerializedName("login_url")
    val loginUrl: String? = null,
    @SerializedName("premium_details")
    val premiumDetails: PremiumDetailsValue? = null
)
