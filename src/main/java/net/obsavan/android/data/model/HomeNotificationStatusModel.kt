/*
 * Records when a home notification was last shown and whether it was dismissed.
 */
package net.obsavan.android.data.model

import org.joda.time.DateTime
import org.joda.time.Hours

data class HomeNotificationStatusModel (
    val lastVisibleDateTime: Long = -1L,
    val dismissed: Boolean = false,
    val additionalInfo: String? = null
) {
    fun isDismissed(): Boolean = dismissed

    fun isOver24HoursSinceLastVisible(now: DateTime): Boolean {
        // -1 means it was never shown, so the check gives false.
        if (lastVisibleDateTime == -1L) {
            return false
        }
        val last = DateTime(lastVisibleDateTime)
        // Only whole hours count, so 23h59m gives 23 and false.
        return Hours.hoursBetween(last, now).hours >= 24
    }
}
