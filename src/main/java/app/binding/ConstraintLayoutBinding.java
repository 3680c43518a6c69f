/*
 * Binds a ConstraintLayout root that must contain one TextView, either from an existing view
 * through bind or by inflating the layout through inflate.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class ConstraintLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView textView;

    private ConstraintLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    /**
     * Throws NullPointerException naming the text view's ID when that view is absent, and
     * ClassCastException if the root is not a ConstraintLayout.
     */
    public static ConstraintLayoutBinding bind(@NonNull View view) {
        int id = ResourceIds.constraint_text;
        TextView textView = ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            return new ConstraintLayoutBinding((ConstraintLayout) view, textView);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ConstraintLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false, so the parent only supplies layout params, then adds
        // the root by hand when asked. A null parent with attachToParent true throws on addView.
        View root = inflater.inflate(ResourceIdsPrimary.constraint_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
