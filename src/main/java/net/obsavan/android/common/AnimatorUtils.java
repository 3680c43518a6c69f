package net.obsavan.android.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animators for views (the floating action button slides in and out with these).
 */
public final class AnimatorUtils {

    private AnimatorUtils() {
    }

    /**
     * Returns an animator that moves the view vertically to the given translation (0 = its place).
     */
    public static Animator translationY(View view, float translationY) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translationY);
    }
}
