/*
 * Each method configures and returns an ObjectAnimator without starting it, so callers start it or
 * combine it with others. Fades last 300 ms after a caller-given delay. Slides last 400 ms with
 * factor-2 easing that decelerates on entry and accelerates on exit.
 */
package app.storage

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

/*
 * Factory methods for alpha and translation animators.
 */
object ViewAnimators {
    @JvmStatic
    fun fadeIn(
        target: View,
        delay: Long,
    ): ObjectAnimator {
        // The explicit start value 0 makes alpha jump to 0 when the animation begins, whatever it
        // was before.
        val fadeInAnimator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f)
        fadeInAnimator.duration = 300
        fadeInAnimator.interpolator = DecelerateInterpolator()
        fadeInAnimator.startDelay = delay
        return fadeInAnimator
    }

    @JvmStatic
    fun fadeOut(
        target: View,
        delay: Long,
        listener: Animator.AnimatorListener,
    ): ObjectAnimator {
        val fadeOutAnimator = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f)
        fadeOutAnimator.duration = 300
        fadeOutAnimator.interpolator = AccelerateInterpolator()
        fadeOutAnimator.startDelay = delay
        // The caller's listener receives this animator's start, end, cancel and repeat callbacks.
        fadeOutAnimator.addListener(listener)
        return fadeOutAnimator
    }

    @JvmStatic
    fun slideIn(
        target: View,
        startY: Float,
    ): ObjectAnimator {
        // Animates translationY from startY to its resting position of zero over 400ms.
        val slideInAnimator = ObjectAnimator.ofFloat(target, "translationY", startY, 0f)
        slideInAnimator.duration = 400
        // Factor 2 makes the slowdown stronger than the default factor of 1.
        slideInAnimator.interpolator = DecelerateInterpolator(2.0f)
        return slideInAnimator
    }

    @JvmStatic
    fun slideOut(
        target: View,
        endY: Float,
    ): ObjectAnimator {
        // With only an end value given, the animator takes the view's current translationY as its
        // start; e.g. from 0 to endY.
        val slideOutAnimator = ObjectAnimator.ofFloat(target, "translationY", endY)
        slideOutAnimator.duration = 400
        // Factor 2 makes the speed-up stronger than the default factor of 1.
        slideOutAnimator.interpolator = AccelerateInterpolator(2.0f)
        return slideOutAnimator
    }
}
