/*
 * Watches an activity's decor view for layout passes and measures how much of the root view lies
 * outside the visible window frame. When that hidden height grows more than 100 dp past its first
 * measured value, the content view's bottom padding is raised by the growth; otherwise the padding
 * saved at construction is restored. The constructor saves the padding and registers the listener,
 * so removeLayoutListener is needed to detach it. A companion helper hides the soft keyboard for a
 * view's window.
 */
package app.storage

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.graphics.Rect
import android.os.IBinder
import android.view.inputmethod.InputMethodManager

class KeyboardPaddingHelper(act: android.app.Activity, private val contentView: View) {
    private var decorView: View = act.window.decorView
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
    /**
     * -1 means no baseline yet; the first layout pass stores the hidden height in dp, and later
     * passes measure growth beyond it.
     */
    private var baseHeight = -1f
    /**
     * Padding captured at construction, used both to restore the view and to tell whether extra
     * bottom padding is already applied.
     */
    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0

    companion object {
        fun hideKeyboard(view: View) {
            val token: IBinder? = view.windowToken
            // A view without a window token hides nothing.
            if (token != null) {
                val inputMethodManager =
                    view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(token, 0)
            }
        }

        /**
         * Handles keyboard padding calculations.
         */
        private fun onGlobalLayout(helper: KeyboardPaddingHelper) {
            val r = Rect()
            helper.decorView.getWindowVisibleDisplayFrame(r)
            val screenHeight = helper.decorView.rootView.height
            // Height of the root view not covered by the visible frame; e.g. a 2000 px root with
            // frame top 50 and bottom 1250 gives 800 px.
            val keyboardHeight = screenHeight - (r.bottom - r.top)

            val spaceHeightDp = UiUtils.pxToDp(keyboardHeight.toFloat(), helper.decorView.context)
            if (helper.baseHeight == -1f) {
                helper.baseHeight = spaceHeightDp
            }

            val diff = spaceHeightDp - helper.baseHeight
            // Only growth above 100 dp counts; e.g. baseline 40 dp and current 340 dp give diff
            // 300, converted back to px for the new bottom padding.
            if (diff > 100) {
                // Padding is set only while it still equals the saved value, so a height change
                // while the area stays open keeps the first padding.
                if (helper.contentView.paddingBottom == helper.paddingBottom) {
                    val paddingBottom =
                        UiUtils.dpToPx(diff, helper.decorView.context).toInt()
                    helper.contentView.setPadding(
                        helper.paddingLeft,
                        helper.paddingTop,
                        helper.paddingRight,
                        paddingBottom,
                    )
                }
            } else if (helper.contentView.paddingBottom != helper.paddingBottom) {
                // Growth of 100 dp or less with changed padding restores all four saved values.
                helper.contentView.setPadding(
                    helper.paddingLeft,
                    helper.paddingTop,
                    helper.paddingRight,
                    helper.paddingBottom,
                )
            }
        }
    }

    init {
        globalLayoutListener = createGlobalLayoutListener()
        // Padding is saved before the listener is registered, so the first callback compares
        // against the original values.
        saveOriginalPadding()
        decorView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    private fun createGlobalLayoutListener(): ViewTreeObserver.OnGlobalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            // The listener passes this instance to the companion function, which reads and writes
            // the helper's private state.
            onGlobalLayout(this)
        }

    private fun saveOriginalPadding() {
        paddingLeft = contentView.paddingLeft
        paddingTop = contentView.paddingTop
        paddingRight = contentView.paddingRight
        paddingBottom = contentView.paddingBottom
    }

    fun removeLayoutListener() {
        // Removes the same listener instance that init added; until then the decor view's observer
        // keeps a reference to this helper.
        decorView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }
}
