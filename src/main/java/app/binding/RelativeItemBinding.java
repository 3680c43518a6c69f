/*
 * View binding for a RelativeLayout row. bind checks the inflated tree for three required children
 * by id (icon, title and badge) and wraps them. inflate creates the layout and then calls bind.
 * The root view serves both as the root and as contentLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class RelativeItemBinding implements ViewBinding {
    public final ImageView badge;
    public final RelativeLayout contentLayout;
    public final ImageView icon;
    public final TextView title;
    private final RelativeLayout root;

    private RelativeItemBinding(RelativeLayout root, ImageView icon, RelativeLayout contentLayout, TextView title, ImageView badge) {
        this.root = root;
        this.icon = icon;
        this.contentLayout = contentLayout;
        this.title = title;
        this.badge = badge;
    }

    @NonNull
    public static RelativeItemBinding bind(@NonNull View view) {
        // id always holds the id currently being looked up. Lookups stop at the first missing
        // view, and the exception then names that view's resource.
        int id = ResourceIds.relative_item_icon;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, id);
        if (icon != null) {
            // The root itself is cast, so a root that is not a RelativeLayout fails with
            // ClassCastException.
            RelativeLayout contentLayout = (RelativeLayout) view;
            id = ResourceIds.relative_item_title;
            TextView title = (TextView) ViewBindings.findChildViewById(view, id);
            if (title != null) {
                id = ResourceIds.relative_item_badge;
                ImageView badge = (ImageView) ViewBindings.findChildViewById(view, id);
                if (badge != null) {
                    return new RelativeItemBinding(contentLayout, icon, contentLayout, title, badge);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static RelativeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach set to false applies the parent's layout params
        // without adding the view. It is added by hand only when asked, so parent must be non-null
        // in that case.
        View root = inflater.inflate(ResourceIdsPrimary.relative_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }
}
