/*
 * Builds an immutable bill model from a stored bill row. All five entity fields are read through
 * `!!`, so any null one throws a NullPointerException.
 */
package net.obsavan.android.data.model

import net.obsavan.android.data.source.local.entity.AccountBillLocalEntity

data class AccountBillModel(
    val remoteId: Long,
    val accountId: Long,
    val onlineAccountId: Long,
    val paymentDate: String,
    val amount: Long,
) {

    companion object {
        internal fun fromLocalEntity(entity: AccountBillLocalEntity) = AccountBillModel(
            remoteId = entity.remoteId!!,
            accountId = entity.accountId!!,
            onlineAccountId = entity.onlineAccountId!!,
            paymentDate = entity.paymentDate!!,
            amount = entity.amount!!,
        )
    }
}
