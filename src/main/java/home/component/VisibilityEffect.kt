/*
 * Serves as the pause/dispose result of an item's resume effect and undoes the registration made
 * on resume by removing that same observer instance.
 */
package home.component

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import net.obsavan.android.ui.main.FragmentVisibilityObserver
import net.obsavan.android.ui.main.FragmentVisibilityOwner

class VisibilityEffect(
    private val scope: LifecycleResumePauseEffectScope,
    private val owner: FragmentVisibilityOwner?,
    private val observer: FragmentVisibilityObserver) : LifecyclePauseOrDisposeEffectResult {
    /**
     * Removal needs the same observer object that was added; a new instance would leave the
     * original one registered.
     */
    override fun runPauseOrOnDisposeEffect() {
        owner?.fragmentVisibility?.removeObserver(observer)
    }
}
