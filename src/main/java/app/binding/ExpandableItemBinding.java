/*
 * Inflates expandable_item_start_date and looks up its four child views by id once, in the
 * constructor, keeping them as public fields. There is no bind(View) here, so a binding can only
 * be made through inflate.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import net.cachapa.expandablelayout.ExpandableLayout;

import app.res.R;

/**
 * View binding of the login form's start date row: a header (contentLayout with the arrow) that
 * expands the row holding the chosen date (titleView).
 */
public final class ExpandableItemBinding implements ViewBinding {
    private final LinearLayout root;
    public final LinearLayout contentLayout;
    public final ImageView arrowView;
    public final ExpandableLayout expandableLayout;
    public final TextView titleView;

    /**
     * Each view is found by a direct findViewById on the root, at construction only.
     */
    private ExpandableItemBinding(LinearLayout root) {
        this.root = root;
        this.contentLayout = root.findViewById(R.id.expandable_item_content_layout);
        this.arrowView = root.findViewById(R.id.expandable_item_arrow_view);
        this.expandableLayout = root.findViewById(R.id.expandable_item_expandable_layout);
        this.titleView = root.findViewById(R.id.expandable_item_title_view);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ExpandableItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.expandable_item_start_date, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // The inflated root is cast to LinearLayout, so the layout's root must be one.
        return new ExpandableItemBinding((LinearLayout) view);
    }
}
