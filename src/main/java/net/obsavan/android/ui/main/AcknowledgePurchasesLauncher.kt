/*
 * Runs the purchase acknowledgement pass on the IO dispatcher and passes in the receiving view
 * model, so acknowledged purchases reach its handler.
 */
package net.obsavan.android.ui.main

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainViewModel.acknowledgePurchasesLauncher(
    billingResult: BillingResult,
    client: BillingClient
) {
    // The caller stays suspended until the whole pass finishes.
    withContext(Dispatchers.IO) {
        acknowledgeUnacknowledgedPurchases(
            billingResult = billingResult,
            billingClient = client,
            viewModel = this@acknowledgePurchasesLauncher
        )
    }
}
