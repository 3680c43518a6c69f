/*
 * Gson-mapped discovery entry with a required id, title and sort, plus nullable discovery
 * parameters and image URL, each bound to its snake_case JSON key.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class UsersDiscovery(
    @SerializedName("id")
    val id: Long,
    @SerializedName("discovery_params")
    val discoveryParams: DiscoveryParams?,
    @SerializedName("title")
    val title: String,
    @SerializedName("image_url")
    val imageUrl: String?,
    @SerializedName("sort")
    val sort: Int,
)
