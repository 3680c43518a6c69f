/*
 * View binding for a ConstraintLayout row holding one required title view. bind looks it up by id
 * and wraps it, and inflate creates the layout and then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class TitleItemBinding implements ViewBinding {
    private final ConstraintLayout root;
    public final TextView title;

    private TitleItemBinding(ConstraintLayout root, TextView title) {
        this.root = root;
        this.title = title;
    }

    @NonNull
    public static TitleItemBinding bind(@NonNull View view) {
        int id = ResourceIds.title_item_title;
        // A missing title throws a NullPointerException naming its resource id; a root that is not
        // a ConstraintLayout fails on the cast.
        TextView title = (TextView) ViewBindings.findChildViewById(view, id);
        if (title != null) {
            return new TitleItemBinding((ConstraintLayout) view, title);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static TitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the parent's layout params apply; addView is called only
        // when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(ResourceIdsPrimary.title_item, parent, false);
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
