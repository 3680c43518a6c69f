/*
 * Cleanup for a Compose effect: clears the AdView's parent of all children, then destroys the ad.
 */
package ui.component

import android.view.ViewGroup
import androidx.compose.runtime.DisposableEffectResult
import com.google.android.gms.ads.AdView

class AdViewDisposable(private val view: AdView) : DisposableEffectResult {
    override fun dispose() {
        (view.parent as? ViewGroup)?.removeAllViews()
        view.destroy()
    }
}
