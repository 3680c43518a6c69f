/*
 * Binds the item card layout: a divider, an icon ImageView and a label TextView under a
 * ConstraintLayout root. inflate builds the layout and passes the root to bind. bind looks up the
 * divider, icon and label in that order and returns a binding only when all three are found;
 * otherwise it throws with the name of the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.R;
import androidx.viewbinding.ViewBindings;

public final class ItemCardBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final View divider;

    public final ImageView iconView;

    public final TextView labelView;

    private ItemCardBinding(ConstraintLayout rootView, View divider, ImageView iconView,
            TextView labelView) {
        this.rootView = rootView;
        this.divider = divider;
        this.iconView = iconView;
        this.labelView = labelView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Not attaching during inflation gives the root the parent's layout parameters while
        // leaving attachment to the check below. That check calls parent.addView, so the parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemCardBinding bind(View rootView) {
        // Each lookup keeps its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.card_divider;
            // Fetched as a plain View with no cast, so the divider may be any view type.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider != null) {
                id = R.id.card_icon;
                ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (iconView != null) {
                    id = R.id.card_label;
                    TextView labelView = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (labelView != null) {
                        return new ItemCardBinding((ConstraintLayout) rootView, divider, iconView, labelView);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
