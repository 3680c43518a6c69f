package app.ui.state

import androidx.compose.runtime.staticCompositionLocalOf
import net.obsavan.android.ui.main.FragmentVisibilityObserver
import net.obsavan.android.ui.main.FragmentVisibilityOwner

/**
 * Whether a fragment is shown, with observers told of each change. Starts hidden.
 */
abstract class FragmentVisibility {

    private var visible = false

    fun isVisible(): Boolean = visible

    protected fun updateVisible(isVisible: Boolean) {
        visible = isVisible
    }

    abstract fun addObserver(observer: FragmentVisibilityObserver)

    abstract fun removeObserver(observer: FragmentVisibilityObserver)
}

/** The fragment whose visibility the composables below it follow; none outside such a fragment. */
val LocalFragmentVisibility = staticCompositionLocalOf<FragmentVisibilityOwner?> { null }
