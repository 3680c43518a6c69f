/*
 * Binds a layout whose root LinearLayout is also its content layout, so rootView and contentLayout
 * refer to the same object; label is found by a plain findViewById and may be null.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ContentLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout contentLayout;

    /** The first-month label the course pages show in this header; null where the layout has none. */
    public final TextView label;

    public static ContentLayoutBinding bind(View rootView2) {
        if (rootView2 != null) {
            LinearLayout linearLayout = (LinearLayout) rootView2;
            return new ContentLayoutBinding(linearLayout, linearLayout);
        }
        // bind accepts any non-null view but throws here on null; a root that is not a
        // LinearLayout fails at the cast with ClassCastException.
        throw new NullPointerException("rootView");
    }

    private ContentLayoutBinding(LinearLayout rootView2, LinearLayout contentLayout2) {
        this.rootView = rootView2;
        this.contentLayout = contentLayout2;
        this.label = rootView2.findViewById(app.res.ResourceIds.label);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
