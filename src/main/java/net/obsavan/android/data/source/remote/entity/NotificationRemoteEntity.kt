/*
 * Gson target for a notification list; snake_case JSON keys map onto camelCase properties through
 * SerializedName.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class NotificationRemoteEntity(
    val notifications: List<Notification>
) {
    data class Notification(
        @SerializedName("target_date") val targetDate: String,
        val title: String,
        val subtitle: String?,
        val description: String,
        @SerializedName("icon_url") val iconUrl: String,
        @SerializedName("image_url") val imageUrl: String?,
        @SerializedName("transition_url") var transitionUrl: String
    )
}
