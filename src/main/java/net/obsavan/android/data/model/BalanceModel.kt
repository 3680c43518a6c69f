/*
 * Carries an amount for one account id, copied field for field from a remote balance entity; being
 * Serializable, it can pass through Java serialization.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import kotlin.jvm.JvmField
import net.obsavan.android.data.source.remote.entity.BalanceRemoteEntity

data class BalanceModel(
    @JvmField val amount: Double,
    @JvmField val accountId: Long
) : Serializable {
    companion object {
        internal fun fromRemoteEntity(entity: BalanceRemoteEntity.Balance): BalanceModel =
            BalanceModel(
                entity.amount,
                entity.accountId
            )
    }
}
