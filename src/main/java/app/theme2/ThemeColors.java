/*
 * Turns theme attributes into packed ARGB colors and mixes colors. Every resolve path ends in
 * resolveTypedValueColor, which prefers a referenced color resource and otherwise uses the inline
 * value. The OrThrow lookups have no fallback, while the OrNull, OrDefault and ColorStateList
 * paths fall back to null or a caller-supplied default. Blending composites a foreground over a
 * background, after optionally scaling the foreground's alpha.
 */
package app.theme2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

public abstract class ThemeColors {
    // Scales the color's own alpha by alpha / 255.
    public static int applyAlpha(int color, int alpha) {
        // Integer math truncates: a color alpha of 200 with an alpha of 128 gives 200*128/255 =
        // 100.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 255);
    }

    public static int blendColors(int background, int foreground) {
        // compositeColors takes the foreground first, so the arguments are swapped here; the
        // foreground is drawn over the background.
        return androidx.core.graphics.ColorUtils.compositeColors(foreground, background);
    }

    public static int blendViewColors(View view, int backgroundAttr, int foregroundAttr, float fraction) {
        // Both attributes go through the OrThrow lookup, so neither has a default color.
        return blendColorsWithAlpha(resolveViewColor(view, backgroundAttr), resolveViewColor(view, foregroundAttr), fraction);
    }

    public static int getThemeColorByName(Context context, int attr, String name) {
        return resolveTypedValueColor(context, com.google.android.material.resources.MaterialAttributes.resolveTypedValueOrThrow(context, attr, name));
    }

    public static int resolveViewColor(View view, int attr) {
        return resolveTypedValueColor(view.getContext(), com.google.android.material.resources.MaterialAttributes.resolveTypedValueOrThrow(view, attr));
    }

    public static int resolveColorOrDefault(Context context, int attr, int defaultColor) {
        Integer resolveColorOrNull = resolveColorOrNull(context, attr);
        return resolveColorOrNull != null ? resolveColorOrNull : defaultColor;
    }

    private static int resolveTypedValueColor(Context context, TypedValue typedValue) {
        int resourceId = typedValue.resourceId;
        // A nonzero resourceId is loaded as a color resource; a resourceId of 0 falls back to the
        // raw data word.
        return resourceId != 0 ? ContextCompat.getColor(context, resourceId) : typedValue.data;
    }

    public static int resolveViewColorOrDefault(View view, int attr, int defaultColor) {
        return resolveColorOrDefault(view.getContext(), attr, defaultColor);
    }

    public static Integer resolveColorOrNull(Context context, int attr) {
        TypedValue value = com.google.android.material.resources.MaterialAttributes.resolve(context, attr);
        // A null result means MaterialAttributes.resolve found nothing for attr, and
        // resolveColorOrDefault turns that null into the caller's default.
        if (value != null) {
            return resolveTypedValueColor(context, value);
        }
        return null;
    }

    public static boolean isLuminanceAbove50(int color) {
        // Color 0, which is transparent black, returns false without computing luminance.
        if (color != 0) {
            return androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5d;
        }
        return false;
    }

    public static android.content.res.ColorStateList resolveColorStateList(Context context, int attr) {
        TypedValue value = com.google.android.material.resources.MaterialAttributes.resolve(context, attr);
        if (value == null) {
            return null;
        }
        int resourceId = value.resourceId;
        if (resourceId != 0) {
            return ContextCompat.getColorStateList(context, resourceId);
        }
        int data = value.data;
        // An inline value of 0 yields null, the same as an unresolved attribute.
        if (data != 0) {
            return ColorStateList.valueOf(data);
        }
        return null;
    }

    public static int blendColorsWithAlpha(int background, int foreground, float fraction) {
        // The fraction scales the foreground's alpha with rounding, so alpha 255 and fraction 0.4
        // give 102; the result is then composited over the background.
        return blendColors(background, androidx.core.graphics.ColorUtils.setAlphaComponent(foreground, Math.round(Color.alpha(foreground) * fraction)));
    }
}
