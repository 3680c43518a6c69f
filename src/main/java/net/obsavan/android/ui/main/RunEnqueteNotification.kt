/*
 * Returns whatever enqueteNotification gives, without adding any Rx awaiting here.
 */
package net.obsavan.android.ui.main

import net.obsavan.android.data.repository.NotificationRepository

internal suspend fun NotificationRepository.runEnqueteNotification() =
    this.enqueteNotification()
