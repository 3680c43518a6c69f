/*
 * Lets a Compose disposable effect tear down the given fragment's ad view when the effect leaves
 * composition.
 */
package app.input.viewmodel

import androidx.compose.runtime.DisposableEffectResult
import net.obsavan.android.ui.history.completion.CompletionDialogFragment

class CompletionDialogDisposer(
    private val fragment: CompletionDialogFragment
) : DisposableEffectResult {

    override fun dispose() {
        fragment.destroyAdView()
    }
}
