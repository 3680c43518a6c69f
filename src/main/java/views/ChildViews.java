package views;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/** Child view lookup of the binding classes: androidx ViewBindings.findChildViewById. */
public final class ChildViews {
    public static <T extends View> T find(View rootView, int id) { return ViewBindings.findChildViewById(rootView, id); }
}
