/*
 * Converts a remote OnlineAccount entity into an immutable, Serializable app model. The companion
 * fromRemoteEntity copies the scalar fields and hands each nested object to its own
 * fromRemoteEntity, or to WebsiteModel's; a nested object that is null on the entity stays null in
 * the model. After construction, the model picks an answer mode from whichever security challenge
 * is present, reformats the last-fetched timestamp and reads the premium flag.
 */
package net.obsavan.android.data.model

import android.text.TextUtils
import net.obsavan.android.data.source.remote.entity.OnlineAccount
import java.io.Serializable
import java.text.SimpleDateFormat

/**
 * Serializable so it can travel in an Intent or Bundle. The nested models declared here are
 * Serializable as well.
 */
data class OnlineAccountModel(
  @JvmField
  val currentSecurityQuestion: SecurityQuestionModel?,
  @JvmField
  val id: Long,
  @JvmField
  val websiteId: Int,
  @JvmField
  val statusCode: Int,
  @JvmField
  val lastFetched: String?,
  @JvmField
  val notice: String?,
  @JvmField
  val inputStatus: Int,
  @JvmField
  val modified: String?,
  @JvmField
  val created: String?,
  @JvmField
  val updatedAuth: Int,
  @JvmField
  val autoFetch: Int,
  @JvmField
  val userAutoFetch: Int,
  @JvmField
  val officialWebsite: WebsiteModel?,
  @JvmField
  val note: String?,
  @JvmField
  val fetchRequested: Long,
  @JvmField
  val intervalDays: Int,
  @JvmField
  val premiumFlag: Int,
  @JvmField
  val onlyAuto: Boolean
) : Serializable {
  /**
   * Holds the account's current security question; securityAnswerMode is derived on each read from
   * which challenge object is set.
   */
  data class SecurityQuestionModel(
    @JvmField
    val label: String? = null,
    @JvmField
    val type: String? = null,
    @JvmField
    val isSecure: Boolean = false,
    @JvmField
    val secureQuestionImage: SecureQuestionImageModel? = null,
    @JvmField
    val secureQuestionWebView: SecureQuestionWebViewModel? = null
  ) : Serializable {

    /**
     * Checks run in order, so a question carrying both an image and a web view reports IMAGE; with
     * neither set it falls back to PASSWORD.
     */
    val securityAnswerMode: SecurityAnswerMode
      get() = when {
        secureQuestionImage != null -> SecurityAnswerMode.IMAGE
        secureQuestionWebView != null -> SecurityAnswerMode.PUZZLE
        else -> SecurityAnswerMode.PASSWORD
      }

    companion object {
      /**
       * The image and web view sub-objects are converted only when non-null, and that nullness is
       * what securityAnswerMode later tests.
       */
      internal fun fromRemoteEntity(securityQuestion: OnlineAccount.SecurityQuestion) = SecurityQuestionModel(
        label = securityQuestion.label,
          type = securityQuestion.type,
          isSecure = securityQuestion.isSecure,
          secureQuestionImage = securityQuestion.secureQuestionImage?.let {
          SecureQuestionImageModel.fromRemoteEntity(it)
        },
          secureQuestionWebView = securityQuestion.secureQuestionWebView?.let {
          SecureQuestionWebViewModel.fromRemoteEntity(it)
        }
      )
    }
  }

  /**
   * Width and height default to 0 when not supplied, though fromRemoteEntity always passes the
   * entity's values.
   */
  data class SecureQuestionImageModel(
    @JvmField
    val url: String?,
    @JvmField
    val width: Int = 0,
    @JvmField
    val height: Int = 0,
    @JvmField
    val reloadable: Boolean = false,
    @JvmField
    val label: String?
  ) : Serializable {
    companion object {
      internal fun fromRemoteEntity(secureQuestionImage: OnlineAccount.SecureQuestionImage) = SecureQuestionImageModel(
        url = secureQuestionImage.url,
          width = secureQuestionImage.width,
          height = secureQuestionImage.height,
          reloadable = secureQuestionImage.reloadable,
          label = secureQuestionImage.label
      )
    }
  }

  data class SecureQuestionWebViewModel(
    @JvmField
    val url: String?,
    @JvmField
    val width: Int = 0,
    @JvmField
    val height: Int = 0,
    @JvmField
    val label: String?
  ) : Serializable {
    companion object {
      internal fun fromRemoteEntity(secureQuestionWebView: OnlineAccount.SecureQuestionWebView) =
        SecureQuestionWebViewModel(
            url = secureQuestionWebView.url,
            width = secureQuestionWebView.width,
            height = secureQuestionWebView.height,
            label = secureQuestionWebView.label
        )
    }
  }

  enum class SecurityAnswerMode {
    IMAGE, PUZZLE, PASSWORD
  }

  /**
   * lastFetched must match yyyy-MM-dd HH:mm:ss; a null or empty value returns "" and a
   * non-matching one makes parse throw ParseException. Both formatters use the default locale and
   * time zone, so the instant is not shifted between parsing and formatting; for example,
   * formatString "HH:mm" keeps only the hour and minute.
   */
  fun getFormattedLastFetched(formatString: String): String {
    return if (TextUtils.isEmpty(lastFetched)) "" else {
      SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
          .let { it.parse(lastFetched) }
          .let { SimpleDateFormat(formatString).format(it) }
    }
  }

  /**
   * Only a flag of exactly 1 counts as premium; 0, 2 or any other value returns false.
   */
  fun isPremuim() = premiumFlag == 1

  companion object {
    /**
     * Copies every field one-for-one, so adding a field to the model means adding it here as well.
     */
    internal fun fromRemoteEntity(onlineAccount: OnlineAccount) = OnlineAccountModel(
      currentSecurityQuestion = onlineAccount.currentSecurityQuestion?.let { SecurityQuestionModel.fromRemoteEntity(it) },
        id = onlineAccount.id,
        websiteId = onlineAccount.websiteId,
        statusCode = onlineAccount.statusCode,
        lastFetched = onlineAccount.lastFetched,
        notice = onlineAccount.notice,
        inputStatus = onlineAccount.inputStatus,
        modified = onlineAccount.modified,
        created = onlineAccount.created,
        updatedAuth = onlineAccount.updatedAuth,
        autoFetch = onlineAccount.autoFetch,
        userAutoFetch = onlineAccount.userAutoFetch,
        officialWebsite = onlineAccount.officialWebsite?.let { WebsiteModel.fromRemoteEntity(it) },
        note = onlineAccount.note,
        fetchRequested = onlineAccount.fetchRequested,
        intervalDays = onlineAccount.intervalDays,
        premiumFlag = onlineAccount.premiumFlag,
        onlyAuto = onlineAccount.onlyAuto
    )
  }
}
