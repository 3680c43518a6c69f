/*
 * Holds one manually entered payment or income for an account and converts it to and from its
 * local row.
 */
package net.obsavan.android.data.model

import net.obsavan.android.data.source.local.entity.AccountManualWithdrawalLocalEntity

data class AccountManualWithdrawalBillModel(
    val id: Long,
    val accountId: Long,
    val name: String,
    val amount: Long,
    val mode: Mode,
) {
    /**
     * The model uses INVALID_ID (-1) for an unsaved record, which becomes a null entity id here.
     * Any real id, for example 42, is passed through unchanged.
     */
    internal fun toLocalEntity(userId: Long): AccountManualWithdrawalLocalEntity {
        return AccountManualWithdrawalLocalEntity(
            id = id.takeIf { it != INVALID_ID },
            userId = userId,
            accountId = accountId,
            name = name,
            amount = amount,
            mode = mode.value,
        )
    }

    enum class Mode(val value: String) {
        PAYMENT("payment"),
        INCOME("income");

        companion object {
            /**
             * An unknown string, for example "refund", falls back to PAYMENT instead of throwing.
             */
            internal fun fromValue(value: String): Mode = entries.firstOrNull { it.value == value } ?: PAYMENT
        }
    }

    companion object {
        const val INVALID_ID: Long = -1L

        /**
         * Starting point for a new entry: id -1 means it has no row yet, so toLocalEntity writes a
         * null id.
         */
        fun createEmpty(accountId: Long) = AccountManualWithdrawalBillModel(
            id = INVALID_ID,
            accountId = accountId,
            name = "",
            amount = 0,
            mode = Mode.PAYMENT,
        )

        internal fun fromLocalEntity(
            entity: AccountManualWithdrawalLocalEntity,
        ): AccountManualWithdrawalBillModel {
            // The entity id must be non-null; a null id throws through `!!`.
            return AccountManualWithdrawalBillModel(
                id = entity.id!!,
                accountId = entity.accountId,
                name = entity.name,
                amount = entity.amount,
                mode = Mode.fromValue(entity.mode),
            )
        }
    }
}
