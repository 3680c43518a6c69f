package summary

/** A period's figures as the period carousel shows them: its income and payment summary. */
typealias PeriodData = IncomePaymentSummary
