package app.ui.state

/**
 * 通知カウント
 */
data class NotificationCounts(
    val notification: Int = 0,
    val questionnaire: Int = 0,
    val bankError: Int = 0
)
