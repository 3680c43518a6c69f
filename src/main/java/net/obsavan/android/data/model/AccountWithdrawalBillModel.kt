/*
 * Pairs an account with its bill account model, which may be null.
 */
package net.obsavan.android.data.model

data class AccountWithdrawalBillModel(
    val account: AccountModel,
    val accountBillModel: AccountBillModel?
)
