/*
 * CoordinatorLayout asks onStartNestedScroll whether to follow a nested scroll; only a purely
 * vertical one is accepted, and then onNestedScroll slides the button by the direction of the
 * scroll the list consumed. The button's only state is its translationY.
 */
package net.obsavan.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Behavior of the floating action button: while the list scrolls down it slides out of the screen,
 * when the list scrolls up it slides back in.
 */
class ScrollingFabBehavior : CoordinatorLayout.Behavior<FloatingActionButton> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: FloatingActionButton,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int,
    ): Boolean = axes == ViewCompat.SCROLL_AXIS_VERTICAL

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: FloatingActionButton,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray,
    ) {
        super.onNestedScroll(
            coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed,
        )
        // Only consumed distance counts, so overscroll at a list's end doesn't toggle the button.
        // Example: height 56px plus bottom margin 16px gives a translation of 72px, just below its
        // place.
        if (dyConsumed > 0) {
            val bottomMargin = (child.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            child.animate().translationY((child.height + bottomMargin).toFloat()).start()
        } else if (dyConsumed < 0) {
            child.animate().translationY(0f).start()
        }
    }
}
