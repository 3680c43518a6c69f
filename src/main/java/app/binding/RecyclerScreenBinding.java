/*
 * Binds a ConstraintLayout screen holding a MaterialButton, a RecyclerView and a Toolbar. bind
 * looks them up in that order and throws a NullPointerException naming the first missing id;
 * otherwise it wraps the root and the three views. inflate builds the recycler-screen layout and
 * delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

import com.google.android.material.button.MaterialButton;

public final class RecyclerScreenBinding implements ViewBinding {
    @NonNull
    public final MaterialButton button;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    private final ConstraintLayout rootView;

    private RecyclerScreenBinding(@NonNull final ConstraintLayout rootView, @NonNull final MaterialButton button, @NonNull final RecyclerView recyclerView, @NonNull final Toolbar toolbar) {
        this.rootView = rootView;
        this.button = button;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @NonNull
    public static RecyclerScreenBinding bind(@NonNull final View view) {
        // id is reassigned before each lookup, so the message after the nested checks names the
        // view that was not found.
        int id = ResourceIds.listButton;
        final MaterialButton materialButton = (MaterialButton)ViewBindings.findChildViewById(view, id);
        if (materialButton != null) {
            id = ResourceIds.listRecyclerView;
            final RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                id = ResourceIds.listToolbar;
                final Toolbar toolbar = (Toolbar)ViewBindings.findChildViewById(view, id);
                // Toolbar here is the AndroidX widget class, so a platform Toolbar under this id
                // would fail the cast.
                if (toolbar != null) {
                    // The root cast requires the inflated top element to be a ConstraintLayout.
                    return new RecyclerScreenBinding((ConstraintLayout)view, materialButton, recyclerView, toolbar);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static RecyclerScreenBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        // Passing the parent with attach set to false lets it shape the root's layout params. When
        // attachToParent is true the root is then added, and viewGroup must be non-null.
        final View root = layoutInflater.inflate(ResourceIdsPrimary.recyclerScreen, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
