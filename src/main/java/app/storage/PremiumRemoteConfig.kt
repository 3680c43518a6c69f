/*
 * Reads feature switches, campaign settings and JSON-backed models from the shared remote config
 * instance, and starts fetches whose completion activates the fetched values. Every getter calls
 * RemoteConfigProvider.getInstance on each access, so nothing is cached here and each read
 * reflects whatever was last activated. shouldShowTrialCampaign combines locale, availability,
 * premium status and two config values into one decision.
 */
package app.storage

import android.content.Context
import app.firebase.AppContextHolder
import com.google.android.gms.tasks.Task
import app.remoteconfig.RemoteConfigProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import net.obsavan.android.data.model.ClientAdBannerModel
import net.obsavan.android.data.model.RecommendTagsModel

object PremiumRemoteConfig {
    /**
     * Fixed one-element array whose size cannot change, so hasKeys always returns true; getKeys
     * hands out this same array, so callers can overwrite its contents.
     */
    private val keys = arrayOf("category_premium_dialog")
    /**
     * One hour expressed in seconds (3600), the value passed to fetch.
     */
    private val oneHourSeconds = TimeUnit.HOURS.toSeconds(1)

    /**
     * Runs on completion whether the fetch succeeded or failed, so activate is called in both
     * cases; the task argument is not read.
     */
    private fun onFetchComplete(task: Task<*>) {
        RemoteConfigProvider.getInstance(AppContextHolder.context).activate()
    }

    val recommendInputTag: RecommendTagsModel?
        get() = RecommendTagsModel.fromJson(
            RemoteConfigProvider.getInstance(AppContextHolder.context).getString("recommend_input_tag")
        )

    private fun getTrialCampaignEndDate(): String = RemoteConfigProvider.getInstance(AppContextHolder.context).getString("android_premium_trial_campaign_end_date")

    val trialCampaignImageUrl: String
        get() = RemoteConfigProvider.getInstance(AppContextHolder.context).getString("android_premium_trial_campaign_image_url")

    fun isCorrectionByIspCategory(): Boolean = RemoteConfigProvider.getInstance(AppContextHolder.context).getBoolean("android_correction_by_isp_category")

    val categoryPremiumDialog: Int
        get() = RemoteConfigProvider.getInstance(AppContextHolder.context).getLong("category_premium_dialog").toInt()

    val categoryRestrictionStartDate: String
        get() = RemoteConfigProvider.getInstance(AppContextHolder.context).getString("category_restriction_start_date")

    /**
     * The && chain short-circuits left to right, so the date is only formatted once the locale,
     * availability, premium and non-empty image URL checks pass. The date check compares strings:
     * when the configured end date uses the same 12-digit yyyyMMddHHmm form, lexical order matches
     * time order, and <= keeps the campaign visible through the end minute itself.
     */
    fun shouldShowTrialCampaign(context: Context, isPremium: Boolean): Boolean =
        (Locale.getDefault().language == "ja") && AvailabilityChecker.isAvailable(context) && isPremium &&
            trialCampaignImageUrl.isNotEmpty() &&
            SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault()).format(Date()) <= getTrialCampaignEndDate()

    val updateOnlineAccountTrialEndDate: String
        get() = RemoteConfigProvider.getInstance(AppContextHolder.context).getString("android_update_online_account_trial_campaign_end_date")

    val isMenuPremiumBannerEnabled: Boolean
        get() = RemoteConfigProvider.getInstance(AppContextHolder.context).getBoolean("android_menu_premium_banner")

    val isMoneyDetailAdViewEnabled: Boolean
        get() = RemoteConfigProvider.getInstance(AppContextHolder.context).getBoolean("android_money_detail_updated_adView")

    val clientAdBannerSetting: ClientAdBannerModel?
        get() = ClientAdBannerModel.fromJson(
            RemoteConfigProvider.getInstance(AppContextHolder.context).getString("client_ad_banner_online_account_setting")
        )

    val isReceiptInAppReviewShown: Boolean
        get() = RemoteConfigProvider.getInstance(AppContextHolder.context).getBoolean("android_receipt_in_app_review_show")

    val popupAdLowPriority: String
        get() = RemoteConfigProvider.getInstance(AppContextHolder.context).getString("popup_ad_low_priority")

    val popupAppHighPriority: String
        get() = RemoteConfigProvider.getInstance(AppContextHolder.context).getString("popup_zaim_high_priority")

    val popupAppLowPriority: String
        get() = RemoteConfigProvider.getInstance(AppContextHolder.context).getString("popup_zaim_low_priority")

    val recommendOnlineAccounts: String
        get() = RemoteConfigProvider.getInstance(AppContextHolder.context).getString("app_recommend_online_accounts_v2")

    fun getKeys(): Array<String> {
        return keys
    }

    fun fetchConfig() {
        // The listener is attached to the Task returned by fetch, so activation happens
        // asynchronously after this method returns.
        RemoteConfigProvider.getInstance(AppContextHolder.context).fetch(oneHourSeconds).addOnCompleteListener { onFetchComplete(it) }
    }

    fun hasKeys(): Boolean {
        return keys.isNotEmpty()
    }

    /**
     * Behaves exactly like fetchConfig and resets no other state.
     */
    fun refreshConfig() {
        fetchConfig()
    }
}
