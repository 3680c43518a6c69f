/*
 * Gives composables one shared entry point, INSTANCE, for reading the current colors, theme name
 * and typography. Each getter consumes one LocalValue through the passed Composer and casts the
 * result. Colors and theme name come from ThemeLocals, and typography comes from TextDefaults.
 */
package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public final class ThemeAccessor {
    public static final ThemeAccessor INSTANCE = new ThemeAccessor();

    private ThemeAccessor() {}

    public final AppColors getColors(Composer composer, int changed) {
        // Start and end are guarded by the same check. When tracing is off, the getter does only
        // the consume call. When it is on, each start is paired with the end after the read.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1160986117, changed, -1, "net.obsavan.android.ui.theme.ZaimTheme.<get-colors> (Theme.kt:225)");
        }
        AppColors colors = (AppColors) composer.consume(ThemeLocals.getColorsLocal());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return colors;
    }

    public final String getTheme(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1023830455, changed, -1, "net.obsavan.android.ui.theme.ZaimTheme.<get-theme> (Theme.kt:222)");
        }
        String theme = (String) composer.consume(ThemeLocals.getThemeNameLocal());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return theme;
    }

    public final AppTypography getTypography(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1876612646, changed, -1, "net.obsavan.android.ui.theme.ZaimTheme.<get-typography> (Theme.kt:228)");
        }
        AppTypography typography = (AppTypography) composer.consume(TextDefaults.getDefaultTypographyValue());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return typography;
    }
}
