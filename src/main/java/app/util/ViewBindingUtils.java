package app.util;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/** Child view lookup of the binding classes: androidx ViewBindings.findChildViewById. */
public final class ViewBindingUtils {
    public static <T extends View> T findChildViewById(View rootView, int id) { return ViewBindings.findChildViewById(rootView, id); }
}
