package net.obsavan.android.data.repository

import net.obsavan.android.data.model.NotificationModel
import io.reactivex.Single

/**
 * Side-menu notifications come as Single; the others are suspend calls.
 */
interface NotificationRepository {
    fun sideMenuNotification(): Single<List<NotificationModel>>
    suspend fun enqueteResultNotification(): List<NotificationModel>
    suspend fun enqueteNotification(): List<NotificationModel>
    suspend fun homePrNotification(): NotificationModel?
}
