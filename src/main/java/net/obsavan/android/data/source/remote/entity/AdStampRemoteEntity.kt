/*
 * Gson model of a fetched ad list together with a requested value. Each ad converts itself to a
 * local entity on demand, with the local id set to null and its remote id stored as normalId.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

import net.obsavan.android.data.source.local.entity.AdStampLocalEntity

import org.joda.time.DateTime

data class AdStampRemoteEntity(
    var ads: List<AdStamp> = emptyList(),
    var requested: Long = 0
) {

    data class AdStamp(
        val id: Long = 0,
        val target: String?,
        val percent: Int = 0,
        @SerializedName("start_time") val startTime: String? = null,
        @SerializedName("end_time") val endTime: String? = null,
        @SerializedName("image_url") val imageUrl: String? = null,
        @SerializedName("video_url") val videoUrl: String? = null,
        @SerializedName("link_url") val linkUrl: String? = null,
        @SerializedName("app_display_interval_hours") val appDisplayIntervalHours: String? = null
    ) {
        fun toLocalEntity(): AdStampLocalEntity {
            return AdStampLocalEntity(
                id = null,
                normalId = id,
                target = target,
                percent = percent,
                startTime = startTime,
                endTime = endTime,
                imageUrl = imageUrl,
                videoUrl = videoUrl,
                linkUrl = linkUrl,
                // hours to milliseconds
                appDisplayIntervalHours = (appDisplayIntervalHours?.toLong() ?: 0L) * 60 * 60 * 1000,
                display_day = 0L,
                modified = DateTime.now().toString("yyyy-MM-dd HH:mm:ss")
            )
        }
    }
}
