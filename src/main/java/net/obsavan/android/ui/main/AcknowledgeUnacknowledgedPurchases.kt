/*
 * Queries the subscription purchases of a connected billing client and acknowledges each one that
 * is purchased but not yet acknowledged. Each successfully acknowledged purchase is then passed to
 * the view model. The connection is ended on both return paths, so the client is not meant to be
 * reused after this call.
 */
package net.obsavan.android.ui.main

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryPurchasesAsync

internal suspend fun acknowledgeUnacknowledgedPurchases(
    billingResult: BillingResult,
    billingClient: BillingClient,
    viewModel: MainViewModel
) {
    // A failed setup result skips the query, but the connection is still ended so it is not left
    // open.
    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
        billingClient.endConnection()
        return
    }
    val params =
        QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
    // Acknowledgements run one at a time, and each waits for its result before the next purchase
    // is handled.
    billingClient
        .queryPurchasesAsync(params)
        .purchasesList
        // Only purchased subscriptions that still need acknowledging
        .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }
        .forEach { purchase ->
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            val ackResult =
                billingClient.acknowledgePurchase(acknowledgePurchaseParams)
            // A failed acknowledgement is skipped quietly, so the purchase stays unacknowledged
            // and matches the filter on the next run.
            if (ackResult.responseCode == BillingClient.BillingResponseCode.OK) {
                viewModel.handlePurchase(purchase)
            }
        }
    // Ends the connection once every filtered purchase has been tried.
    billingClient.endConnection()
}
