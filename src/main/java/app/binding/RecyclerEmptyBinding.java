/*
 * Binds a FrameLayout that holds a RecyclerView next to an empty-state RelativeLayout with a
 * message TextView and a retry Button. inflate creates the tree, and bind resolves the four
 * children in order, throwing with the resource name of the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class RecyclerEmptyBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final RecyclerView recyclerView;
    /**
     * Looked up by the content_layout id, which FormBinding4 also binds, as its form layout.
     */
    public final RelativeLayout emptyLayout;
    public final TextView emptyText;
    /**
     * Resolved from the positive_button id rather than a retry-specific id.
     */
    public final Button retryButton;

    public static RecyclerEmptyBinding bind(View rootView) {
        // Tracks the lookup in progress, so a missing empty_text is reported by that name when the
        // recycler and the layout were both found.
        int id;
        id = ResourceIds.recycler_view;
        RecyclerView recyclerView2 = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (recyclerView2 != null) {
            id = ResourceIds.content_layout;
            RelativeLayout emptyLayout2 = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout2 != null) {
                id = ResourceIds.empty_text;
                TextView emptyText2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (emptyText2 != null) {
                    id = ResourceIds.positive_button;
                    Button retryButton2 = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (retryButton2 != null) {
                        // The FrameLayout cast comes last, so a wrong root type surfaces as
                        // ClassCastException only when all children exist.
                        return new RecyclerEmptyBinding((FrameLayout) rootView, recyclerView2, emptyLayout2, emptyText2, retryButton2);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static RecyclerEmptyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the root to the parent only on request; parent must then be
        // non-null.
        View root = inflater.inflate(ResourceIdsPrimary.recycler_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private RecyclerEmptyBinding(FrameLayout rootView2, RecyclerView recyclerView2, RelativeLayout emptyLayout2, TextView emptyText2, Button retryButton2) {
        this.rootView = rootView2;
        this.recyclerView = recyclerView2;
        this.emptyLayout = emptyLayout2;
        this.emptyText = emptyText2;
        this.retryButton = retryButton2;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
