/*
 * Inflates the empty layout and wraps its ConstraintLayout root, exposing nothing but getRoot.
 * inflate always ends in bind, which rejects null and casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds;

public final class EmptyBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    private EmptyBinding(ConstraintLayout root) {
        this.rootView = root;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets it supply layout parameters without attaching; the attach
        // happens next, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(AppResourceIds.ResourceIdsPrimary.empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmptyBinding bind(@NonNull View root) {
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a ConstraintLayout fails here with ClassCastException.
        return new EmptyBinding((ConstraintLayout) root);
    }
}
