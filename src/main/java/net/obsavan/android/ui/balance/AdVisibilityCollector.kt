/*
 * Reloads the ad on the first value collected while the shared flag is false, then sets the flag,
 * so later values are ignored until it is cleared.
 */
package net.obsavan.android.ui.balance

import androidx.compose.runtime.MutableState
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.flow.FlowCollector
import ads.reloadAd

private class AdVisibilityCollector(
    private val adView: AdView,
    private val flagVisible: MutableState<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!flagVisible.value) {
            adView.reloadAd()
            flagVisible.value = true
        }
    }
}
