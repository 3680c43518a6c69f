/*
 * Gives typed access to the views of a list layout with a toolbar, whose root is a RelativeLayout.
 * bind finds six required child views by resource id, and both inflate overloads inflate the
 * layout and hand its root to bind. The lookups are chained so that each runs only if the one
 * before it succeeded, and id always holds the id of the first view that came back null. An
 * instance is just an immutable holder of the views it found, with no observers or data binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResourceIds.ResourceIds;
import app.res.AppResourceIds.ResourceIdsPrimary;

// ViewBinding implementation for list toolbar layout
public final class ListToolbarBinding implements ViewBinding {
    /**
     * The view that was passed to bind, cast to RelativeLayout; getRoot returns it.
     */
    private final RelativeLayout rootView;
    
    public final TextView titleText;
    public final RecyclerView recyclerView;
    public final CardView cardView;
    public final ImageView iconView;
    public final EditText searchEdit;
    public final Toolbar toolbar;
    
    private ListToolbarBinding(RelativeLayout rootView,
            TextView titleText, RecyclerView recyclerView,
            CardView cardView, ImageView iconView,
            EditText searchEdit, Toolbar toolbar) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.cardView = cardView;
        this.iconView = iconView;
        this.searchEdit = searchEdit;
        this.toolbar = toolbar;
    }
    
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
    
    /**
     * Returns a binding only when all six ids resolve under view; otherwise it throws
     * NullPointerException naming the first missing id. A root that is not a RelativeLayout fails
     * the cast with ClassCastException.
     */
    public static ListToolbarBinding bind(View view) {
        TextView titleText;
        RecyclerView recyclerView;
        CardView cardView;
        ImageView iconView;
        EditText searchEdit;
        Toolbar toolbar;
        
        // id is updated before each lookup, so after the nested ifs it names the lookup that
        // failed; for example, if cardView is absent, id still equals ResourceIds.cardView when
        // control falls through.
        int id = ResourceIds.titleText;
        titleText = ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = ResourceIds.recyclerView;
            recyclerView = ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                id = ResourceIds.cardView;
                cardView = ViewBindings.findChildViewById(view, id);
                if (cardView != null) {
                    id = ResourceIds.iconView;
                    iconView = ViewBindings.findChildViewById(view, id);
                    if (iconView != null) {
                        id = ResourceIds.searchEdit;
                        searchEdit = ViewBindings.findChildViewById(view, id);
                        if (searchEdit != null) {
                            id = ResourceIds.toolbar;
                            toolbar = ViewBindings.findChildViewById(view, id);
                            if (toolbar != null) {
                                return new ListToolbarBinding((RelativeLayout) view, 
                                        titleText, recyclerView, cardView, iconView, searchEdit, toolbar);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/name form for the message,
        // and throws Resources.NotFoundException if the id is unknown.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    
    public static ListToolbarBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the inflated root are not turned into
        // LayoutParams.
        return inflate(inflater, null, false);
    }
    
    public static ListToolbarBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself: with attach set to true it would return the
        // parent, but bind needs the inflated root.
        View root = inflater.inflate(ResourceIdsPrimary.listToolbar, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true; otherwise this call throws.
            parent.addView(root);
        }
        return bind(root);
    }
}
