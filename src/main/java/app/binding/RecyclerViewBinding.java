/*
 * Binds a layout whose root is itself a RecyclerView, so rootView and recyclerView always refer to
 * the same object. inflate builds it from recycler_list, and bind only null-checks and casts the
 * root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIdsPrimary;

public final class RecyclerViewBinding implements ViewBinding {
    private final RecyclerView rootView;

    public final RecyclerView recyclerView;

    public static RecyclerViewBinding bind(View rootView2) {
        if (rootView2 != null) {
            RecyclerView recyclerView2 = (RecyclerView) rootView2;
            return new RecyclerViewBinding(recyclerView2, recyclerView2);
        }
        // A null root throws here; a root that is not a RecyclerView fails at the cast with
        // ClassCastException.
        throw new NullPointerException("rootView");
    }

    public static RecyclerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the layout root rather than the parent, and
        // bind receives the view it expects.
        View root = inflater.inflate(ResourceIdsPrimary.recycler_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private RecyclerViewBinding(RecyclerView rootView2, RecyclerView recyclerView2) {
        this.rootView = rootView2;
        this.recyclerView = recyclerView2;
    }

    @Override
    public RecyclerView getRoot() {
        return this.rootView;
    }
}
