/*
 * Gson target for a point_items list; each parsed item converts into a PointItemLocalEntity tied
 * to a user id the caller supplies.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName
import net.obsavan.android.data.source.local.entity.PointItemLocalEntity

data class PointItemRemoteEntity(
    @SerializedName("point_items")
    val pointItems: List<PointItem>
) {
    data class PointItem(
        val id: Long,
        val active: Int,
        val amount: Long,
        val date: String,
        val description: String,
        val mode: String,
        val modified: String,
        @SerializedName("point_account_id")
        val pointAccountId: Long
    ) {
        /**
         * Arguments are positional: null first, then remote id, userId, pointAccountId, date,
         * mode, amount, description, active, modified; swapping two String fields would still
         * compile.
         */
        fun toLocalEntity(
            userId: Int
        ) = PointItemLocalEntity(
            null,
            id,
            userId,
            pointAccountId,
            date,
            mode,
            amount,
            description,
            active,
            modified
        )
    }
}
