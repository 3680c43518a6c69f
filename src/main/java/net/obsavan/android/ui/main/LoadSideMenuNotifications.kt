/*
 * Awaits the repository's Rx side-menu notification source inside a coroutine and returns the
 * notification list it emits.
 */
package net.obsavan.android.ui.main

import kotlinx.coroutines.rx2.await
import net.obsavan.android.data.model.NotificationModel
import net.obsavan.android.data.repository.NotificationRepository

internal suspend fun NotificationRepository.loadSideMenuNotifications(): List<NotificationModel> {
    return this.sideMenuNotification().await()
}
