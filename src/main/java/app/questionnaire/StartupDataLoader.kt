/*
 * Builds the questionnaire feature's startup snapshot by running three repository reads inside one
 * coroutine scope and packing their results into a StartupData. If any read throws, coroutineScope
 * cancels the others and rethrows, so no partial snapshot is returned.
 */
package app.questionnaire

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import net.obsavan.android.data.repository.NotificationRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import startup.StartupData

/**
 * スタートアップデータローダー
 */
class StartupDataLoader(
    private val notificationRepository: NotificationRepository,
    private val settingRepository: SettingRepository,
    private val storageSettingRepository: StorageSettingRepository
) {
    /**
     * アンケート通知・アンケート結果通知・アンケート一覧表示日を並行して読み込み
     */
    suspend fun loadStartupData(): StartupData = coroutineScope {
        val notificationDeferred = async {
            notificationRepository.enqueteNotification()
        }
        val resultNotificationDeferred = async {
            notificationRepository.enqueteResultNotification()
        }
        val showDateDeferred = async {
            // The show date depends on the user id, so these two calls stay sequential inside a
            // single async while the notification reads run alongside.
            val userId = settingRepository.getCurrentUserIdAsync()
            storageSettingRepository.getQuestionnaireListShowDate(userId)
        }
        
        // Awaiting in this order costs nothing extra: the total wait is set by the slowest read.
        val notificationList = notificationDeferred.await()
        val resultNotificationList = resultNotificationDeferred.await()
        val showDate = showDateDeferred.await()
        
        // Arguments are positional, so their order must match StartupData's parameters.
        StartupData(
            notificationList,
            resultNotificationList,
            showDate
        )
    }
}
