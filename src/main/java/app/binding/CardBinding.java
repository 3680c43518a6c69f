/*
 * Wraps a layout with a RelativeLayout root, a required CardView and a required ImageView. Views
 * reach bind through the same inflate-then-bind path as the other bindings here. bind checks the
 * two children in order and stops at the first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds.ResourceIds;
import app.res.AppResourceIds.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class CardBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final CardView cardView;
    public final ImageView iconImage;

    private CardBinding(RelativeLayout relativeLayout, CardView cardView, ImageView imageView) {
        this.rootView = relativeLayout;
        this.cardView = cardView;
        this.iconImage = imageView;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * When attachToParent is true, viewGroup must be non-null for the manual addView.
     */
    public static CardBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Giving the parent here, while still not attaching, lets the root take layout parameters
        // suited to that parent.
        View root = layoutInflater.inflate(ResourceIdsPrimary.layoutCard, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static CardBinding bind(View view) {
        int id = ResourceIds.cardView;
        CardView cardView = (CardView) ViewBindings.findChildViewById(view, id);
        if (cardView != null) {
            // id is overwritten before each lookup, so a failure reports the view being searched
            // for. With the card found and the icon absent, the message names cardIcon.
            id = ResourceIds.cardIcon;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                return new CardBinding((RelativeLayout) view, cardView, imageView);
            }
        }
        // Reached only when one of the two lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
