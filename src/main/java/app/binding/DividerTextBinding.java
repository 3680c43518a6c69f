/*
 * Binds a ConstraintLayout row with a title text, a divider view and a value text. bind resolves
 * the three required children in that order and stops at the first missing one. inflate creates
 * the layout detached, adds it to the parent only on request, and hands it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds;
import androidx.viewbinding.ViewBindings;

public final class DividerTextBinding implements ViewBinding {
    /**
     * Held as a plain View, so any view type under the divider id is accepted.
     */
    public final View divider;

    public final TextView titleText;

    public final TextView valueText;
    private final ConstraintLayout rootLayout;

    private DividerTextBinding(ConstraintLayout constraintLayout, TextView textView, View view, TextView textView2) {
        this.rootLayout = constraintLayout;
        this.titleText = textView;
        this.divider = view;
        this.valueText = textView2;
    }

    public static DividerTextBinding bind(View view) {
        int id = AppResourceIds.ResourceIds.divider_text_title;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = AppResourceIds.ResourceIds.divider_text_divider;
            // findChildViewById searches the children of the root, not the root itself, and
            // returns null when the given view is not a ViewGroup.
            View dividerView = ViewBindings.findChildViewById(view, id);
            if (dividerView != null) {
                id = AppResourceIds.ResourceIds.divider_text_value;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView2 != null) {
                    // Casts the passed view to ConstraintLayout, so binding a root of another type
                    // throws ClassCastException even after all three children were found.
                    return new DividerTextBinding((ConstraintLayout) view, textView, dividerView, textView2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static DividerTextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The view is inflated detached and attached by hand, so bind always receives the inflated
        // root. attachToParent true needs a non-null viewGroup.
        View root = layoutInflater.inflate(AppResourceIds.ResourceIdsPrimary.divider_text, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootLayout;
    }
}
