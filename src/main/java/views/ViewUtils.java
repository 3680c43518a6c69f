package views;

import android.view.View;

/** View helpers. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Makes a view that waits invisible (a bottom sheet) visible and laid out before it is shown. */
    public static void prepareForShow(final View view) {
        view.setVisibility(View.VISIBLE);
        view.requestLayout();
    }
}
