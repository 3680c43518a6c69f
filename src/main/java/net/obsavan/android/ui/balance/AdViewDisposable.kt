/*
 * Disposal result for a Compose DisposableEffect that destroys the held AdView when the effect
 * leaves composition.
 */
package net.obsavan.android.ui.balance

import androidx.compose.runtime.DisposableEffectResult

import com.google.android.gms.ads.AdView

class AdViewDisposable(
    private val view: AdView,
) : DisposableEffectResult {
    override fun dispose() {
        view.destroy()
    }
}
