/*
 * Describes one money tag as read from JSON and converts it into a local row tied to a user.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName
import net.obsavan.android.data.source.local.entity.MoneyTagLocalEntity

data class MoneyTag(@SerializedName("id") val id: Long,
                    @SerializedName("name") val name: String,
                    @SerializedName("active") val active: Int,
                    @SerializedName("created") val created: String = "",
                    @SerializedName("modified") val modified:String = "") {

    /**
     * Passes null as the first constructor argument and puts the remote id second; the caller
     * supplies userId because the JSON does not carry it.
     */
    internal fun toLocalEntity(userId: Long): MoneyTagLocalEntity
            = MoneyTagLocalEntity(null, id, userId, name, active, created, modified)
}
