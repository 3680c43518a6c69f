package net.obsavan.android.data.network.entity

/**
 * One calendar day's sums of payments, incomes and transfers; isPayment / isIncome / isTransfer
 * tell whether the day had any of that kind (set together with the sum).
 */
class DailyHistory {
    var isPayment: Boolean = false
        private set
    var isIncome: Boolean = false
        private set
    var isTransfer: Boolean = false
        private set

    var payment: Double = 0.0
        set(value) { field = value; isPayment = true }
    var income: Double = 0.0
        set(value) { field = value; isIncome = true }
    var transfer: Double = 0.0
        set(value) { field = value; isTransfer = true }
}
