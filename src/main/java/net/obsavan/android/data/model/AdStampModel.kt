/*
 * Describes an ad stamp by id plus image, video and link URLs. It is built from a local entity or
 * taken as the shared blank NULL_INSTANCE.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import kotlin.jvm.JvmField
import net.obsavan.android.data.source.local.entity.AdStampLocalEntity

data class AdStampModel(
    @JvmField val id: Long,
    @JvmField val imageUrl: String,
    @JvmField val videoUrl: String,
    @JvmField val linkUrl: String
) : Serializable {
    companion object {
        const val INVALID_ID = -1L

        @JvmField
        val NULL_INSTANCE = AdStampModel(0, "", "", "")

        /**
         * Throws NullPointerException if normalId, imageUrl or linkUrl is null, while a null
         * videoUrl becomes an empty string.
         */
        internal fun fromLocalEntity(entity: AdStampLocalEntity): AdStampModel =
            AdStampModel(
                entity.normalId!!,
                entity.imageUrl!!,
                entity.videoUrl ?: "",
                entity.linkUrl!!
            )
    }
}
