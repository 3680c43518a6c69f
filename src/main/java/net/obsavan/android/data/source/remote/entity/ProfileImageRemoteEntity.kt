/*
 * Gson reads the profile image URL from a snake_case key, and requested by its own name.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class ProfileImageRemoteEntity(
        @SerializedName("profile_image_url")
        val profileImageUrl: String,
        val requested: Long
)
