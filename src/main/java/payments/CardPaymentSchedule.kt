/*
 * Immutable record pairing an account's ids and display fields with one payment date and amount.
 */
package payments

import org.joda.time.DateTime

data class CardPaymentSchedule(
    val remoteId: Long,
    val accountId: Long,
    val accountName: String?,
    val accountIconUrl: String?,
    val accountIconColor: String?,
    val onlineAccountId: Long,
    val paymentDate: DateTime,
    val amount: Long,
)
