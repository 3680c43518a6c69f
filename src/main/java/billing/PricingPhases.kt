/*
 * Picks an offer's first pricing phase that repeats without end, or one that repeats a fixed
 * number of times, returning null when no phase has that recurrence mode.
 */
package billing

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails

fun SubscriptionOfferDetails.findRecurringPhase(): PricingPhase? = pricingPhases.pricingPhaseList.find {
    it.recurrenceMode == ProductDetails.RecurrenceMode.INFINITE_RECURRING
}

fun SubscriptionOfferDetails.findFinitePhase(): PricingPhase? = pricingPhases.pricingPhaseList.find {
    it.recurrenceMode == ProductDetails.RecurrenceMode.FINITE_RECURRING
}
