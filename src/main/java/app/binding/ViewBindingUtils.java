package app.binding;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/** Child view lookup of the binding classes: androidx ViewBindings.findChildViewById. */
final class ViewBindingUtils {
    static <T extends View> T findChildViewById(View rootView, int id) { return ViewBindings.findChildViewById(rootView, id); }
    static final class ChildViews {
        static <T extends View> T findChildView(View rootView, int id) { return ViewBindings.findChildViewById(rootView, id); }
    }
}
