package app.accountwithdrawal

import net.obsavan.android.data.model.AccountWithdrawalBillModel

/**
 * Reads the payment date as the sort key for [AccountWithdrawalBillModel] items.
 */
internal object PaymentDateSelector : (AccountWithdrawalBillModel) -> Comparable<*>? {
    /**
     * Null dates only occur in items already grouped last by UnpaidBillFilter, so compareBy never
     * compares null with a date.
     */
    override fun invoke(bill: AccountWithdrawalBillModel): Comparable<*>? {
        return bill.accountBillModel?.paymentDate
    }
}
