/*
 * Wraps the item_row layout: a ConstraintLayout root with a label TextView, an icon ImageView and
 * a divider View, all three required. bind looks them up in that order and fails with the id of
 * the first one it cannot find. inflate inflates without attaching, attaches if asked, then binds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ItemRowBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView label;
    public final ImageView icon;
    public final View divider;

    private ItemRowBinding(ConstraintLayout root, TextView label, ImageView icon, View divider) {
        this.rootView = root;
        this.label = label;
        this.icon = icon;
        this.divider = divider;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResourceIds.ResourceIdsPrimary.item_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRowBinding bind(@NonNull View root) {
        // id always holds the last id tried, so the message below names the view whose lookup
        // returned null. For example, with the label found and the icon missing, id is the icon's,
        // and the divider is never searched.
        int id = AppResourceIds.ResourceIds.label;
        TextView label = (TextView) ViewBindings.findChildViewById(root, id);
        if (label != null) {
            id = AppResourceIds.ResourceIds.icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(root, id);
            if (icon != null) {
                id = AppResourceIds.ResourceIds.divider;
                View divider = ViewBindings.findChildViewById(root, id);
                if (divider != null) {
                    return new ItemRowBinding((ConstraintLayout) root, label, icon, divider);
                }
            }
        }
        // getResourceName turns the numeric id into its readable resource name for the message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
