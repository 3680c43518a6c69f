/*
 * Binds an item layout whose ConstraintLayout root holds a label, an inner ConstraintLayout
 * container and an icon. bind looks them up in that order and throws with the id of the first one
 * not found. inflate produces the detached item, optionally adds it to the parent, then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds;
import androidx.viewbinding.ViewBindings;

public final class IconTextItemBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    /**
     * A nested layout found by id below the root. It is distinct from rootLayout, which is what
     * getRoot returns.
     */
    public final ConstraintLayout container;

    public final TextView label;

    public final ImageView icon;

    /**
     * Parameter order is root, label, container, icon, matching the order in which bind finds
     * them. Swapping the two ConstraintLayout arguments would still compile but wire the wrong
     * views.
     */
    private IconTextItemBinding(ConstraintLayout constraintLayout, TextView textView, ConstraintLayout constraintLayout2, ImageView imageView) {
        this.rootLayout = constraintLayout;
        this.label = textView;
        this.container = constraintLayout2;
        this.icon = imageView;
    }

    public static IconTextItemBinding bind(View view) {
        int id = AppResourceIds.ResourceIds.icon_text_label;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = AppResourceIds.ResourceIds.icon_text_container;
            // The cast throws ClassCastException if the view under this id is not a
            // ConstraintLayout.
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (constraintLayout != null) {
                id = AppResourceIds.ResourceIds.icon_text_icon;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageView != null) {
                    return new IconTextItemBinding((ConstraintLayout) view, textView, constraintLayout, imageView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static IconTextItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attach set to false returns the item itself, not the parent, so bind gets
        // the right root. When attachToParent is true, viewGroup must not be null.
        View root = layoutInflater.inflate(AppResourceIds.ResourceIdsPrimary.icon_text_item, viewGroup, false);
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
