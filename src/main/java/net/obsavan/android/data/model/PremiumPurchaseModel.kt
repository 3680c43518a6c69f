/*
 * Converts a remote purchase entity into a serializable model holding an optional contract status
 * and an optional user charge. fromEntity copies each part only when the entity carries it, so
 * either field may end up null.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import kotlin.jvm.JvmField
import net.obsavan.android.data.source.remote.entity.PremiumPurchaseRemoteEntity

data class PremiumPurchaseModel(
    @JvmField
    var contract: PurchaseContractModel?,
    @JvmField
    var user: PurchaseStatusModel?
) : Serializable {

    data class PurchaseContractModel(
        @JvmField
        var status: Int
    )

    data class PurchaseStatusModel(
        @JvmField
        var charge: String
    )

    companion object {

        internal fun fromEntity(entity: PremiumPurchaseRemoteEntity): PremiumPurchaseModel {
            var contract: PurchaseContractModel? = null

            // A missing subscription leaves contract null rather than a default status, so callers
            // must null-check before reading status or charge.
            val subscription = entity.subscription
            if (subscription != null) {
                contract = PurchaseContractModel(subscription.status)
            }

            var status: PurchaseStatusModel? = null
            val user = entity.user
            if (user != null) {
                status = PurchaseStatusModel(user.charge)
            }

            return PremiumPurchaseModel(contract, status)
        }
    }
}
