package startup

import net.obsavan.android.data.model.NotificationModel

/**
 * What StartupDataLoader reads at once: the questionnaire notifications, the questionnaire-result
 * notifications and the date the questionnaire list was last shown to the current user.
 */
data class StartupData(
    val notificationList: List<NotificationModel>,
    val resultNotificationList: List<NotificationModel>,
    val showDate: String,
)
