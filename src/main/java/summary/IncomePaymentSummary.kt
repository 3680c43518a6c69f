package summary

/** Income and payment totals of one period of a share group's histories. */
data class IncomePaymentSummary(
    val income: Double,
    val payment: Double,
) {
    /** The amount the period carousel shows for the period: what was paid. */
    val amount: Double get() = payment
}
