/*
 * Finds a product's base offer, the one without an offer id, or its "freetrial" offer; null when
 * absent or not a subscription.
 */
package billing

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails

fun ProductDetails.findBaseOffer(): SubscriptionOfferDetails? = subscriptionOfferDetails?.find {
    it.offerId == null
}

fun ProductDetails.findFreeTrialOffer(): SubscriptionOfferDetails? = subscriptionOfferDetails?.find {
    it.offerId == "freetrial"
}
