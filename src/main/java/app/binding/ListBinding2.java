/*
 * Wraps a list screen: a FrameLayout root with a required ConstraintLayout, a title TextView, a
 * RecyclerView and a second TextView exposed as emptyText. inflate creates the tree detached and
 * passes it to bind. bind looks the four children up in order and builds the holder only if all
 * exist, otherwise it throws naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds.ResourceIds;
import app.res.AppResourceIds.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ListBinding2 implements ViewBinding {
    private final FrameLayout rootView;

    public final RecyclerView recyclerView;
    public final ConstraintLayout listLayout;
    public final TextView emptyText;
    public final TextView titleText;

    /**
     * Parameter order matches bind's lookup order. The two TextView arguments are positional, so
     * swapping title and empty text would compile but bind them the wrong way round.
     */
    private ListBinding2(FrameLayout frameLayout, ConstraintLayout constraintLayout, TextView textView, RecyclerView recyclerView, TextView textView2) {
        this.rootView = frameLayout;
        this.listLayout = constraintLayout;
        this.titleText = textView;
        this.recyclerView = recyclerView;
        this.emptyText = textView2;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * The view is attached only after inflation, when attachToParent is true. With attachToParent true, viewGroup must not
     * be null.
     */
    public static ListBinding2 inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent is given so the root's layout parameters are created for it, attached or not.
        View root = layoutInflater.inflate(ResourceIdsPrimary.layoutList, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static ListBinding2 bind(View view) {
        // The four ids are checked in a fixed order, and only the first missing one is reported.
        int id = ResourceIds.listLayout;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (constraintLayout != null) {
            id = ResourceIds.listTitle;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = ResourceIds.listRecycler;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    id = ResourceIds.listEmpty;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView2 != null) {
                        // The root is cast to FrameLayout only after every child is found.
                        return new ListBinding2((FrameLayout) view, constraintLayout, textView, recyclerView, textView2);
                    }
                }
            }
        }
        // id holds the id that failed. For example, with the layout and title found but no
        // recycler, the message names listRecycler.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
