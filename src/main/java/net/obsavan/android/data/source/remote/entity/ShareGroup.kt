/*
 * Share group mapped by explicit JSON key names, keeping modified and created as raw strings and
 * members as a list.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class ShareGroup(
    @SerializedName("id")
    val id: Long,
    @SerializedName("free_text")
    val freeText: String,
    @SerializedName("members")
    val members: List<Member>,
    @SerializedName("modified")
    val modified: String,
    @SerializedName("created")
    val created: String
)
