package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

/**
 * Binding wrapper for the {@code toolbar_recycler} layout.
 */
public final class ToolbarRecyclerBinding implements ViewBinding {
    /**
     * Returned by getRoot; the cast in bind requires the inflated root to be a ConstraintLayout,
     * or bind throws ClassCastException.
     */
    private final ConstraintLayout _rootView;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final MaterialToolbar toolbar;

    private ToolbarRecyclerBinding(ConstraintLayout rootView, ProgressBar progressBar,
                                   RecyclerView recyclerView, MaterialToolbar toolbar) {
        _rootView = rootView;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    /**
     * Binds views from a provided root view.
     *
     * @param rootView root view of the inflated layout
     * @return a typed binding object to access expected view references
     * @throws NullPointerException if one of expected IDs is missing
     */
    public static ToolbarRecyclerBinding bind(View rootView) {
        // Each lookup overwrites id before its check, so when a view is missing, id still holds
        // the ID that failed and the message names it.
        int id = ResourceIds.progress_bar;
        ProgressBar progressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (progressBar != null) {
            id = ResourceIds.recycler_view;
            RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                id = ResourceIds.toolbar;
                MaterialToolbar toolbar = (MaterialToolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (toolbar != null) {
                    return new ToolbarRecyclerBinding((ConstraintLayout) rootView, progressBar, recyclerView, toolbar);
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the failing numeric ID
        // into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates and binds the {@code toolbar_recycler} layout.
     *
     * @param inflater inflater used to create the layout
     * @param parent parent container
     * @param attachToParent whether to attach the inflated view to {@code parent}
     * @return a typed binding object to access expected view references
     */
    public static ToolbarRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the layout params come from parent while the
        // binding alone decides whether to attach.
        View rootView = inflater.inflate(ResourceIdsPrimary.toolbar_recycler, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true and parent is null.
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    public ConstraintLayout getRoot() {
        return _rootView;
    }
}
