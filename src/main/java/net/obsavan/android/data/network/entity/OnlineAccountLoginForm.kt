package net.obsavan.android.data.network.entity

import com.google.gson.annotations.SerializedName

/**
 * An official website's login form, read with Gson from its loginForm JSON string: the input fields
 * the user fills in, the OAuth address (forms with one expose no fields), the annotation shown under
 * the form, and the flags for the help link, the start date row and the user's auto-fetch setting.
 */
data class OnlineAccountLoginForm(
    val fields: Array<LoginField>? = null,
    val auth_url: String? = null,
    val annotation: String? = null,
    @SerializedName("question_flag")
    val questionFlag: Boolean = false,
    @SerializedName("ignore_start_date")
    val ignoreStartDate: Boolean = false,
    @SerializedName("user_auto_fetch_configurable")
    val userAutoFetchConfigurable: Boolean = false
) {
    data class LoginField(
        val name: String? = null,
        val label: String? = null,
        val type: String? = null,
        @SerializedName("secure")
        val isSecure: Boolean = false,
        @SerializedName("optional")
        val isOptional: Boolean = false
    )
}
