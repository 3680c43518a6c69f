/*
 * Holds one point balance as a serializable value, built either from a remote response or from a
 * local database row. fromRemoteEntity copies the remote fields, maps each remote detail into
 * Detail and sets id to -1. fromEntity requires id, remoteId, name, onlineAccountId and lastDate
 * to be non-null and sets the other numeric fields to zero when they are missing. The derived
 * flags treat active and premiumFlag as true only when they are positive.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import net.obsavan.android.data.source.local.entity.PointBalanceLocalEntity
import net.obsavan.android.data.source.remote.entity.PointBalanceRemoteEntity

data class PointBalanceModel(
    val id: Long,
    val remoteId: Long,
    val name: String,
    val pointServiceId: Long,
    val onlineAccountId: Long,
    val premiumFlag: Int,
    val lastDate: String,
    val active: Int,
    val amount: Long,
    val currencyAmount: Double,
    val detail: List<Detail> = listOf(),
    val beforeStartDateValue: Detail? = null
) : Serializable {
    data class Detail(val amount: Long,
                      val date: String) : Serializable {
        companion object {
            internal fun fromRemoteEntity(remoteEntity: PointBalanceRemoteEntity.Detail): Detail {
                return Detail(remoteEntity.amount, remoteEntity.date)
            }
        }
    }

    /**
     * True only when premiumFlag is positive and active is zero or negative; for example,
     * premiumFlag 1 and active 0 give true.
     */
    val isHiddenPremium: Boolean
    get() = !isActive && isPremium

    val isPremium: Boolean
    get() = premiumFlag > 0

    val isActive: Boolean
    get() = active > 0

    companion object {
        internal fun fromRemoteEntity(entity: PointBalanceRemoteEntity.PointBalance) : PointBalanceModel {
            // A null beforeStartDateValue stays null, and an empty remote detail list gives an
            // empty detail list.
            return PointBalanceModel(-1,
                    entity.id,
                    entity.name,
                    entity.pointServiceId,
                    entity.onlineAccountId,
                    entity.premiumFlag,
                    entity.lastDate,
                    entity.active,
                    entity.amount,
                    entity.currencyAmount,
                    entity.detail.map(Detail::fromRemoteEntity),
                    entity.beforeStartDateValue?.let { Detail.fromRemoteEntity(it) }
            )
        }

        internal fun fromEntity(entity: PointBalanceLocalEntity): PointBalanceModel {
            // Each "!!" throws NullPointerException if that column is null. detail and
            // beforeStartDateValue are never filled here, so they keep their empty and null
            // defaults.
            return PointBalanceModel(entity.id!!,
                    entity.remoteId!!,
                    entity.name!!,
                    entity.pointServiceId ?: 0,
                    entity.onlineAccountId!!,
                    entity.premiumFlag ?: 0,
                    entity.lastDate!!,
                    entity.active ?: 0,
                    entity.amount ?: 0,
                    entity.currency_amount ?: 0.0
            )
        }
    }


}
