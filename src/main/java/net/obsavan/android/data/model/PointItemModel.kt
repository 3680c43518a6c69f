/*
 * Holds one point history entry as a serializable value, built from a local database row by
 * fromEntity. With @JvmField, Java callers read the fields directly instead of through getters.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import kotlin.jvm.JvmField
import net.obsavan.android.data.source.local.entity.PointItemLocalEntity

data class PointItemModel(
    @JvmField val remoteId: Long,
    @JvmField val pointAccountId: Long,
    @JvmField val userId: Int,
    @JvmField val date: String,
    @JvmField val mode: String,
    @JvmField val amount: Long,
    @JvmField val description: String,
    @JvmField val active: Int,
    @JvmField val modified: String
) : Serializable {
    companion object {
        /**
         * Known values for mode; nothing in this class checks mode against them.
         */
        const val MODE_INCOME = "income"
        const val MODE_PAYMENT = "payment"

        /**
         * Unlike PointBalanceModel.fromEntity, there are no defaults here, so any null column
         * makes this throw NullPointerException.
         */
        internal fun fromEntity(pointItemLocalEntity: PointItemLocalEntity): PointItemModel {
            return pointItemLocalEntity.run {
                PointItemModel(remoteId!!, pointAccountId!!, userId!!, date!!,
                    mode!!, amount!!, description!!, active!!, modified!!)
            }
        }
    }
}
