/*
 * Gson-decoded delete result made of a required result flag and a nullable message.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class DiscoveryDeleteEntity(@SerializedName("result") val result: Boolean,
                                 @SerializedName("message") val message: String?)
