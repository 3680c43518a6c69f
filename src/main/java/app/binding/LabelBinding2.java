/*
 * Wraps a layout with one TextView under a ConstraintLayout root as a view binding. bind throws a
 * NullPointerException naming the label's id when it is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class LabelBinding2 implements ViewBinding {
    private final ConstraintLayout rootLayout;
    public final TextView label;

    private LabelBinding2(ConstraintLayout rootLayout, TextView label) {
        this.rootLayout = rootLayout;
        this.label = label;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static LabelBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached, then adds the view to parent only when asked; parent must be non-null
        // in that case.
        View root = inflater.inflate(ResourceIdsPrimary.label2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LabelBinding2 bind(View rootView) {
        int id = ResourceIds.label2_label;
        // Only the root's descendants are searched, not the root itself, so the label id must
        // belong to a child view.
        TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (label != null) {
            return new LabelBinding2((ConstraintLayout) rootView, label);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
