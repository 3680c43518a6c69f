/*
 * Computes a user's trial end, the days left and whether the trial applies. trialEnd takes the
 * earlier of account creation plus 13 days and a remote-config end parsed as yyyyMMddHHmm, falling
 * back to TRIAL_START_DATE if parsing throws. It then sets the time to 23:59 on that day.
 */
package alert

import app.preferences.DateUtils
import app.storage.PremiumRemoteConfig
import kotlin.math.max
import net.obsavan.android.data.model.UserModel
import org.joda.time.DateTime
import org.joda.time.Days

object TrialPeriod {

    private val TRIAL_START_DATE = DateTime(2024, 3, 17, 23, 59)

    private fun earlierOf(a: DateTime, b: DateTime): DateTime = if (a.isBefore(b)) a else b

    fun trialEnd(user: UserModel): DateTime {
        val tcEndDate = runCatching {
            DateTime(DateUtils.parseToMillis(PremiumRemoteConfig.updateOnlineAccountTrialEndDate, "yyyyMMddHHmm"))
        }.getOrDefault(TRIAL_START_DATE)
        return earlierOf(DateTime(DateUtils.toMillis(user.created)).plusDays(13), tcEndDate)
            .withTimeAtStartOfDay()
            .withHourOfDay(23)
            .withMinuteOfHour(59)
    }

    /**
     * Example: on the end day this returns 1 and on the next day 0. Later days give negative
     * counts, which are clamped to 0.
     */
    fun remainingDays(user: UserModel): Int = max(
        Days.daysBetween(
            DateTime.now().withTimeAtStartOfDay(),
            trialEnd(user).withTimeAtStartOfDay()
        ).days + 1,
        0
    )

    fun isTrialActive(user: UserModel): Boolean {
        val end = trialEnd(user)
        val now = DateTime.now()
        return !user.isPremium && now.isBefore(end)
    }
}
