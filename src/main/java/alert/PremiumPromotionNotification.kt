package alert

import android.content.Context
import app.preferences.DateUtils
import net.obsavan.android.R
import net.obsavan.android.data.model.NotificationModel
import org.joda.time.DateTime

/**
 * The premium plan's notice in the notification list. The list sets the trial length from the
 * server status and whether the store still offers the user a trial; the notice is available
 * while a trial can be taken.
 */
object PremiumPromotionNotification {

    private var trialDays: Int = 0
    private var canTrial: Boolean = false

    @JvmStatic
    fun setTrialDays(days: Int) {
        trialDays = days
    }

    @JvmStatic
    fun setCanTrial(canTrial: Boolean) {
        this.canTrial = canTrial
    }

    @JvmStatic
    fun isAvailable(): Boolean = canTrial && trialDays > 0

    /** The notice: dated now, naming the trial length; a tap opens the premium screen. */
    @JvmStatic
    fun create(context: Context): NotificationModel {
        val dateString = DateUtils.convertTimeToFullString(DateTime.now().millis)
        val title = context.getString(R.string.notification_premium_promotion_title)
        val content = context.getString(R.string.notification_premium_promotion_message, trialDays)
        return NotificationModel(dateString, title, null, content, "", "", NotificationModel.TRANSITION_NOTIFICATION_PREMIUM)
    }
}
