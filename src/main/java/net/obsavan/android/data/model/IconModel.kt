/*
 * Holds an icon's id, image URL, active value and type string, copied one to one from a remote
 * icon entity.
 */
package net.obsavan.android.data.model

import net.obsavan.android.data.source.remote.entity.IconRemoteEntity
import java.io.Serializable

data class IconModel(
    @JvmField
    val id: Long = 0L,
    @JvmField
    val imageUrl: String?,
    @JvmField
    val active: Long = 0,
    @JvmField
    val iconType: String?
) : Serializable {

    /**
     * A null type, or any type other than the default one (including the original type), gives
     * false.
     */
    fun isDefaultIcon(): Boolean = iconType == ICON_TYPE_DEFAULT

    companion object {
        const val INVALID_ID = -1L
        private const val ICON_TYPE_DEFAULT = "default"
        private const val ICON_TYPE_ORIGINAL = "original"

        internal fun fromEntity(entity: IconRemoteEntity.Icon): IconModel = IconModel(
            entity.id,
            entity.imageUrl,
            entity.active,
            entity.iconType
        )
    }
}
