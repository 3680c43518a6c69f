package campaign

import app.firebase.AppContextHolder
import app.remoteconfig.RemoteConfigProvider
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.format.DateTimeFormat

/**
 * The premium campaign that remote config announces by its end ("android_premium_trial_campaign_end_date",
 * yyyyMMddHHmm, the end PremiumRemoteConfig checks for the trial campaign): running until that moment,
 * with the days left counted from today (the last day counts).
 */
object PremiumCampaign {

    private fun endDate(): DateTime? {
        val text = RemoteConfigProvider.getInstance(AppContextHolder.context)
            .getString("android_premium_trial_campaign_end_date")
        return try {
            DateTimeFormat.forPattern("yyyyMMddHHmm").parseDateTime(text)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    @JvmStatic
    fun isCampaignActive(): Boolean = endDate()?.isAfterNow == true

    @JvmStatic
    fun campaignDays(): Int {
        val end = endDate() ?: return 0
        return maxOf(0, Days.daysBetween(DateTime.now().withTimeAtStartOfDay(), end.withTimeAtStartOfDay()).days + 1)
    }
}
