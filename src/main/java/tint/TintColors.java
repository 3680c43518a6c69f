package tint;

import android.content.res.ColorStateList;

/** Tint colours as the binding classes hand them to views. */
public final class TintColors {
    private TintColors() {
    }

    /** One colour for every state; 0 (no colour) clears the tint. */
    public static ColorStateList toColorStateList(int color) {
        return color == 0 ? null : ColorStateList.valueOf(color);
    }
}
