/*
 * Bundles a list of credit card schedule models with one DateTime value.
 */
package home.component

import org.joda.time.DateTime

internal data class PaymentScheduleData(val model: List<CreditCardScheduleModel>, val lastDateTime: DateTime)
