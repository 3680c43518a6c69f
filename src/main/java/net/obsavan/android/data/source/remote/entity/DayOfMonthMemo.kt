/*
 * Gson-decoded memo for one calendar day that converts to and from its local entity. toLocalEntity
 * parses the short date string into a time value with DateUtils and joins the image URLs;
 * fromLocalEntity reverses both steps.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

import app.preferences.DateUtils

import net.obsavan.android.data.source.local.entity.DayOfMonthMemoLocalEntity

data class DayOfMonthMemo(
    var id: Long = 0,
    @SerializedName("user_id")
    var userId: Long = 0,
    var date: String = "",
    @SerializedName("color_id")
    var colorId: Long = 0,
    var memo: String = "",
    var modified: String = "",
    var created: String = "",
    @SerializedName("image_urls")
    var imageUrls: List<String> = emptyList()
) {

    // Image URLs are stored locally as one comma-separated string, or null when there are none.
    fun toLocalEntity(): DayOfMonthMemoLocalEntity {
        return DayOfMonthMemoLocalEntity(
            remoteId = id,
            userId = userId,
            date = DateUtils.convertShortStringToTime(date),
            colorId = colorId,
            memo = memo,
            modified = modified,
            created = created,
            imageUrls = imageUrls.filterNot { it.isEmpty() }.joinToString(",").takeIf { it.isNotEmpty() }
        )
    }

    internal companion object {
        /**
         * Requires remoteId, userId, date, colorId, modified and created to be non-null, or !!
         * throws NullPointerException; a null memo becomes an empty string.
         */
        internal fun fromLocalEntity(entity: DayOfMonthMemoLocalEntity): DayOfMonthMemo {
            return DayOfMonthMemo(
                id = entity.remoteId!!,
                userId = entity.userId!!,
                date = DateUtils.convertTimeToShortString(entity.date!!),
                colorId = entity.colorId!!,
                memo = entity.memo ?: "",
                modified = entity.modified!!,
                created = entity.created!!,
                imageUrls = entity.imageUrls?.split(",")?.filterNot { it.isEmpty() } ?: emptyList()
            )
        }
    }

}
