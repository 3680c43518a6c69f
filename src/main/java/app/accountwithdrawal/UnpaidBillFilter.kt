package app.accountwithdrawal

import net.obsavan.android.data.model.AccountWithdrawalBillModel

/**
 * Sort key that is true when a bill has no payment date (paymentDate == null).
 */
internal object UnpaidBillFilter : (AccountWithdrawalBillModel) -> Boolean {
    /**
     * False sorts before true, so items with a payment date come first and billless items last.
     */
    override fun invoke(bill: AccountWithdrawalBillModel): Boolean {
        return bill.accountBillModel?.paymentDate == null
    }
}
