/*
 * Builds two theme defaults once, at class load: a text style of 16 sp with a fixed font family
 * and weight, wrapped in a HeaderBinding, and a LocalValue whose factory yields an AppTypography.
 * ThemeAccessor.getTypography reads that LocalValue through the composer.
 */
package app.theme;

import a2.LocalValue;

import a2.ProvidersKt;

import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.k_2;
import androidx.compose.ui.text.font.p_2;

import j4.SpConverter;

import v3.TextStyleValue;

import x1.HeaderBinding;

public abstract class TextDefaults {
    private static final HeaderBinding defaultTextStyle;
    private static final LocalValue defaultTypography;

    static {
        long fontSize;
        p_2 fontFamily;
        k_2 fontWeight;
        fontFamily = FontFamily.b.b();
        fontWeight = k_2.b.e();
        fontSize = SpConverter.sp(16);
        // Only font size, weight and family are given here; the other arguments are null or zero.
        TextStyleValue textStyle = new TextStyleValue(0L, fontSize, fontWeight, null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777177, null);
        defaultTextStyle = new HeaderBinding(null, null, null, null, null, null, null, null, null, textStyle, null, null, null, null, 15871, null);
        // Passes createTypography as a factory instead of a built value, so an AppTypography is
        // made only when the factory is called.
        defaultTypography = ProvidersKt.localOf(() -> createTypography());
    }

    /**
     * Fills all twelve slots with the same companion default style, so every text role starts
     * identical.
     */
    private static final AppTypography createTypography() {
        TextStyleValue.Companion defaults;
        defaults = TextStyleValue.Companion;
        return new AppTypography(defaults.getTextStyle(), defaults.getTextStyle(), defaults.getTextStyle(), defaults.getTextStyle(), defaults.getTextStyle(), defaults.getTextStyle(), defaults.getTextStyle(), defaults.getTextStyle(), defaults.getTextStyle(), defaults.getTextStyle(), defaults.getTextStyle(), defaults.getTextStyle());
    }

    public static final LocalValue getDefaultTypographyValue() {
        return defaultTypography;
    }

    public static final HeaderBinding getDefaultTextStyleValue() {
        return defaultTextStyle;
    }
}
