/*
 * Wraps an inflated view whose child with the label id is a TextView, exposing that root and that
 * TextView; bind looks the child up once and fails fast when it is absent.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;

/**
 * View binding of the included period bar: its root and the label the screens show or hide.
 */
public final class IncludedLayoutBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final TextView label;

    private IncludedLayoutBinding(@NonNull View rootView, @NonNull TextView label) {
        this.rootView = rootView;
        this.label = label;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludedLayoutBinding bind(@NonNull View rootView) {
        int id = ResourceIds.label;
        TextView label = ViewBindings.findChildViewById(rootView, id);
        if (label != null) {
            return new IncludedLayoutBinding(rootView, label);
        }
        // Reached only when the lookup returned null; getResourceName turns the id into its full
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
