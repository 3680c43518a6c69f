/*
 * Wraps a layout with a ConstraintLayout root and one required TextView. inflate creates the tree
 * detached, attaches it only when asked, and calls bind. bind finds the text or throws with the
 * label id's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds.ResourceIds;
import app.res.AppResourceIds.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class LabelBinding3 implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView labelText;

    private LabelBinding3(ConstraintLayout constraintLayout, TextView textView) {
        this.rootView = constraintLayout;
        this.labelText = textView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflation never attaches directly. If attachToParent is true, the view is added afterwards, and viewGroup
     * must not be null.
     */
    public static LabelBinding3 inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent, even unattached, is what lets the root's layout attributes take effect.
        View root = layoutInflater.inflate(ResourceIdsPrimary.layoutLabel, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static LabelBinding3 bind(View view) {
        int id = ResourceIds.labelText;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            // The root is cast only after the text is found, so a wrong root type shows up as
            // ClassCastException.
            return new LabelBinding3((ConstraintLayout) view, textView);
        }
        // The only way to get here is a null lookup, so the message always names labelText.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
