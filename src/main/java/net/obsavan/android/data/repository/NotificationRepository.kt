package net.obsavan.android.data.repository

import net.obsavan.android.data.model.NotificationModel
import pg.f_2

/**
 * Side-menu notifications come as f_2; the others are suspend calls.
 */
interface NotificationRepository {
    fun sideMenuNotification(): f_2<List<NotificationModel>>
    suspend fun enqueteResultNotification(): List<NotificationModel>
    suspend fun enqueteNotification(): List<NotificationModel>
    suspend fun homePrNotification(): NotificationModel?
}
