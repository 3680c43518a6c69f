/*
 * Holds an online account record as Gson maps it from JSON, including a nested security question
 * that can point to an image or a web view.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * Properties with a SerializedName annotation read their snake_case JSON key, so renaming
 * statusCode (read from "status") or officialWebsite (from "website") does not change parsing.
 * Properties without one, such as id and note, must match their key exactly. Timestamps such as
 * modified and created stay as raw strings.
 */
data class OnlineAccount(

    @SerializedName("current_security_question")
    val currentSecurityQuestion: SecurityQuestion?,
    val id: Long,
    @SerializedName("website_id")
    val websiteId: Int,
    @SerializedName("status")
    val statusCode: Int,
    @SerializedName("last_fetched") val lastFetched: String?,
    val notice: String?,
    @SerializedName("input_status")
    val inputStatus: Int,
    val modified: String?,
    val created: String?,
    @SerializedName("updated_auth")
    val updatedAuth: Int,
    @SerializedName("auto_fetch")
    val autoFetch: Int,
    @SerializedName("user_auto_fetch")
    val userAutoFetch: Int,
    @SerializedName("website")
    val officialWebsite: Website?,
    val note: String?,
    @SerializedName("fetch_requested")
    val fetchRequested: Long,
    @SerializedName("interval_days")
    val intervalDays: Int,
    @SerializedName("premium_flag")
    val premiumFlag: Int,
    @SerializedName("only_auto")
    val onlyAuto: Boolean
) {

  /**
   * The image and webview objects are each nullable, so either can be missing.
   */
  data class SecurityQuestion(
      val label: String?,
      val type: String?,
      @SerializedName("secure")
      val isSecure: Boolean,
      @SerializedName("image")
      val secureQuestionImage: SecureQuestionImage?,
      @SerializedName("webview")
      val secureQuestionWebView: SecureQuestionWebView?

  )

  /**
   * Unlike the web view variant, this prompt also carries a reloadable flag.
   */
  data class SecureQuestionImage(
      val url: String?,
      val width: Int,
      val height: Int,
      val reloadable: Boolean,
      val label: String?
  )

  data class SecureQuestionWebView(
      val url: String?,
      val width: Int,
      val height: Int,
      val label: String?
  )

}
