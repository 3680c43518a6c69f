/*
 * Wraps the list layout, whose ConstraintLayout root must contain a RecyclerView with the
 * recycler_view id. bind fails fast when that view is absent. inflate inflates detached, attaches
 * on request and then binds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ListBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final RecyclerView recyclerView;

    private ListBinding(ConstraintLayout root, RecyclerView recyclerView) {
        this.rootView = root;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout parameters here; with attachToParent true it must not be null,
        // since addView is called on it.
        View root = inflater.inflate(AppResourceIds.ResourceIdsPrimary.list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListBinding bind(@NonNull View root) {
        int id = AppResourceIds.ResourceIds.recycler_view;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, id);
        if (recyclerView == null) {
            // The message carries the resource name of the missing id rather than its number.
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ListBinding((ConstraintLayout) root, recyclerView);
    }
}
