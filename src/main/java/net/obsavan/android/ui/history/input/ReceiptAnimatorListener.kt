/*
 * Forwards the start and end of an animation to the activity's view model; on end it also
 * refreshes the receipt item adapter, and cancel and repeat do nothing.
 */
package net.obsavan.android.ui.history.input

import android.animation.Animator

class ReceiptAnimatorListener(private val activity: EditInputActivity) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        // The view model hears of the end before the adapter refresh runs.
        this.activity.viewModel.onAnimationEnd()
        this.activity.receiptItemAdapter.refresh()
    }

    override fun onAnimationCancel(animation: Animator) {
        // nop
    }

    override fun onAnimationRepeat(animation: Animator) {
        // nop
    }

    override fun onAnimationStart(animation: Animator) {
        this.activity.viewModel.onAnimationStart()
    }
}
