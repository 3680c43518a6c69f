/*
 * Holds a Gson-decoded result made of an error flag, response text, a message and a nullable
 * extra_message.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class CourseRemoteResponseResultEntity(
    val error: Boolean,
    val responseText: String,
    val message: String,
    @SerializedName("extra_message")
    val extraMessage: String?
)
