/*
 * Applies a style overlay to a context's theme and reads color resource IDs from theme attributes.
 * For an Activity, applyMaterial also updates the theme of the decor view's context, through
 * getActivityTheme, when a decor view already exists.
 */
package app.theme2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

public abstract class ThemeUtils {
    public static void applyMaterial(Context context, int styleResId) {
        // Passing force=true lets the style override attributes the theme already sets.
        context.getTheme().applyStyle(styleResId, true);
        if (context instanceof Activity) {
            Resources.Theme activityTheme = getActivityTheme((Activity) context);
            if (activityTheme != null) {
                activityTheme.applyStyle(styleResId, true);
            }
        }
    }

    private static android.content.res.Resources.Theme getActivityTheme(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            // peekDecorView returns null instead of creating a decor view; in that case only the
            // context's own theme is changed.
            View peekDecorView = window.peekDecorView();
            Context context = peekDecorView != null ? peekDecorView.getContext() : null;
            if (context != null) {
                return context.getTheme();
            }
        }
        return null;
    }

    /** The colour resource a theme attribute points at. */
    public static int resolveColorRes(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // Only resourceId is read, so an attribute that holds an inline value rather than a
        // resource reference yields 0.
        return value.resourceId;
    }
}
