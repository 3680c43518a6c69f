/*
 * Gson target for notification counts nested under notifications.count; both nested levels are
 * nullable, so readers must check each.
 */
package net.obsavan.android.data.source.remote.entity

data class NotificationCountRemoteEntity(
    val notifications: Notification?,
    val requested: Long
) {
    data class Notification(
        val count: Count?
    ) {
        data class Count(
            val income: Int,
            val payment: Int,
            val bil: Int,
            val all: Int
        )
    }
}
