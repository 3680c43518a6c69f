/*
 * Immutable screen state whose schedule list starts empty until the first load succeeds.
 */
package paymentschedule

import payments.CardPaymentSchedule

data class PaymentScheduleUiState(
    val schedules: List<CardPaymentSchedule> = emptyList(),
)
