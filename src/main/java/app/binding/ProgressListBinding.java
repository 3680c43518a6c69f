/*
 * Binds a list screen layout with an empty-state text, a ProgressBar, a RecyclerView and a
 * MaterialToolbar under a ConstraintLayout root, all required. inflate creates the layout and
 * passes its root to bind. bind fetches the four views in that order and returns a binding only
 * when each one is present; otherwise it throws a NullPointerException naming the first missing
 * id. The binding sets no visibility or content on any of these views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;

import app.R;
import androidx.viewbinding.ViewBindings;

public final class ProgressListBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView emptyText;

    public final RecyclerView itemList;

    public final ProgressBar loadingBar;

    public final MaterialToolbar toolbar;

    private ProgressListBinding(ConstraintLayout rootView, TextView emptyText,
            ProgressBar loadingBar, RecyclerView itemList, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.emptyText = emptyText;
        this.loadingBar = loadingBar;
        this.itemList = itemList;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ProgressListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent without attaching gives the root the parent's layout parameters.
        // Attaching happens below on request and needs a non-null parent.
        View root = inflater.inflate(R.layout.progress_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProgressListBinding bind(View rootView) {
        // Each lookup keeps its id so that a missing view can be reported by name.
        int id;
        // On a null lookup the block is left with id holding that view's id. For example, for a
        // root missing both loading_bar and list_toolbar, the message names loading_bar, since it
        // is checked first.
        missingId: {
            id = R.id.empty_text;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyText != null) {
                id = R.id.loading_bar;
                ProgressBar loadingBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                if (loadingBar != null) {
                    id = R.id.item_list;
                    RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                    if (itemList != null) {
                        id = R.id.list_toolbar;
                        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
                        if (toolbar != null) {
                            return new ProgressListBinding((ConstraintLayout) rootView, emptyText, loadingBar, itemList, toolbar);
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
