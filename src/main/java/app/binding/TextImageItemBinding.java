/*
 * View binding for a ConstraintLayout row with a title and an icon. bind finds both required
 * children by id, throwing a NullPointerException that names the first one missing. inflate
 * creates the layout, optionally adds it to the parent, and then calls bind.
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

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class TextImageItemBinding implements ViewBinding {
    public final ImageView icon;
    public final TextView title;
    private final ConstraintLayout root;

    private TextImageItemBinding(ConstraintLayout root, TextView title, ImageView icon) {
        this.root = root;
        this.title = title;
        this.icon = icon;
    }

    @NonNull
    public static TextImageItemBinding bind(@NonNull View view) {
        // id is reassigned before each lookup, so the thrown message always names the view that
        // was not found.
        int id = ResourceIds.text_image_title;
        TextView title = (TextView) ViewBindings.findChildViewById(view, id);
        if (title != null) {
            id = ResourceIds.text_image_icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (icon != null) {
                // The root view is cast directly, so it must be a ConstraintLayout.
                return new TextImageItemBinding((ConstraintLayout) view, title, icon);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static TextImageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used for layout params only; when attachToParent is true it must be non-null
        // for addView.
        View root = inflater.inflate(ResourceIdsPrimary.text_image_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
