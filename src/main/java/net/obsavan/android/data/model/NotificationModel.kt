/*
 * Copies a remote notification into a serializable model field by field and defines string
 * constants naming transition targets.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import net.obsavan.android.data.source.remote.entity.NotificationRemoteEntity

data class NotificationModel(val targetDate: String,
  val title: String,
  val subtitle: String?,
  val description: String,
  val iconUrl: String,
  val imageUrl: String?,
  val transitionUrl: String) : Serializable {

  companion object {

    /**
     * Being const, these are compile-time constants that other code can use in when branches and
     * annotations.
     */
    const val TRANSITION_NOTIFICATION_PREMIUM = "notification_premium"
    const val TRANSITION_COURSE_BANNER = "notification_course_banner"
    const val TRANSITION_STARTING_ACCOUNT_MANAGEMENT = "starting_account_management"
    const val TRANSITION_BALANCE_DIAGNOSIS = "notification_balance_diagnosis"

    internal fun fromEntity(entity: NotificationRemoteEntity.Notification): NotificationModel {
      // Only subtitle and imageUrl accept null; the other entity values go straight into non-null
      // parameters.
      return NotificationModel(entity.targetDate,
          entity.title,
          entity.subtitle,
          entity.description,
          entity.iconUrl,
          entity.imageUrl,
          entity.transitionUrl)
    }
  }
}
