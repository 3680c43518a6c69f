/*
 * Models a response listing icons, with the image_url and icon_type keys mapped through
 * @SerializedName.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class IconRemoteEntity(
    val icons: List<Icon> = listOf()
) {
    /**
     * Only name, imageUrl and iconType have no default, and all three accept null.
     */
    data class Icon(
        val id: Long = 0,
        val name: String?,
        val active: Long = 0,
        @SerializedName("image_url")
        val imageUrl: String?,
        @SerializedName("icon_type")
        val iconType: String?,
    )
}
