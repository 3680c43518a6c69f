/*
 * Gives typed, non-null handles to the eight child views of the detail_row layout plus its
 * RelativeLayout root. inflate creates the tree detached, optionally adds it to a parent, and
 * passes it to bind. bind checks each required ID in turn and constructs the binding only if all
 * are found. A missing child aborts bind with a NullPointerException naming that view's resource,
 * so a layout edit that drops or renames one of these IDs fails at bind time rather than later at
 * use.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.R;
import androidx.viewbinding.ViewBindings;

public final class DetailRowBinding implements ViewBinding {
    private final RelativeLayout root;
    public final TextView titleView;
    public final TextView valueView;
    public final TextView labelView;
    public final TextView hintView;
    public final LinearLayout detailsLayout;
    public final TextView footerView;
    /**
     * Typed as a plain View, so any view type carrying the divider ID satisfies the lookup.
     */
    public final View divider;
    public final TextView statusView;

    private DetailRowBinding(RelativeLayout root, TextView titleView, TextView valueView, TextView labelView, TextView hintView, LinearLayout detailsLayout, TextView footerView, View divider, TextView statusView) {
        this.root = root;
        this.titleView = titleView;
        this.valueView = valueView;
        this.labelView = labelView;
        this.hintView = hintView;
        this.detailsLayout = detailsLayout;
        this.footerView = footerView;
        this.divider = divider;
        this.statusView = statusView;
    }

    @NonNull
    @Override public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static DetailRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters here; addView follows only when asked, and
        // then parent must not be null.
        View root = inflater.inflate(R.layout.detail_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetailRowBinding bind(@NonNull View root) {
        // Each lookup sets id before searching, so a break leaves id at the failing view; for
        // example, if detail_row_hint is absent, the title, value and label checks pass and the
        // exception reports the hint ID.
        int id;
        missingId: {
            id = R.id.detail_row_title;
            TextView titleView = ViewBindings.findChildViewById(root, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.detail_row_value;
            TextView valueView = ViewBindings.findChildViewById(root, id);
            if (valueView == null) {
                break missingId;
            }

            id = R.id.detail_row_label;
            TextView labelView = ViewBindings.findChildViewById(root, id);
            if (labelView == null) {
                break missingId;
            }

            id = R.id.detail_row_hint;
            TextView hintView = ViewBindings.findChildViewById(root, id);
            if (hintView == null) {
                break missingId;
            }

            id = R.id.detail_row_details;
            LinearLayout detailsLayout = ViewBindings.findChildViewById(root, id);
            if (detailsLayout == null) {
                break missingId;
            }

            id = R.id.detail_row_footer;
            TextView footerView = ViewBindings.findChildViewById(root, id);
            if (footerView == null) {
                break missingId;
            }

            id = R.id.detail_row_divider;
            View divider = ViewBindings.findChildViewById(root, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.detail_row_status;
            TextView statusView = ViewBindings.findChildViewById(root, id);
            if (statusView == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeeded; the cast requires the layout's root
            // to be a RelativeLayout.
            return new DetailRowBinding((RelativeLayout) root, titleView, valueView, labelView, hintView,
                    detailsLayout, footerView, divider, statusView);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
