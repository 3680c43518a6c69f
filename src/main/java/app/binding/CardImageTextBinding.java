/*
 * Binds a card layout whose root is a CardView holding an icon image and a title text. bind looks
 * up the two required children under a given root and throws if either is absent. inflate builds
 * the layout, adds it to a parent only on request, then calls bind on the inflated root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds;
import androidx.viewbinding.ViewBindings;

public final class CardImageTextBinding implements ViewBinding {
    public final CardView card;
    public final ImageView icon;
    /**
     * Same CardView instance as card, because bind passes the root view for both, so getRoot and
     * card always agree.
     */
    private final CardView root;

    public final TextView titleText;

    private CardImageTextBinding(CardView cardView, ImageView imageView, TextView textView, CardView cardView2) {
        this.root = cardView;
        this.icon = imageView;
        this.titleText = textView;
        this.card = cardView2;
    }

    public static CardImageTextBinding bind(View view) {
        // id is reassigned before each lookup, so a failed lookup leaves the exception naming that
        // view. For example, with the icon present and the title absent, the message names the
        // title id.
        int id = AppResourceIds.ResourceIds.card_image_text_icon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = AppResourceIds.ResourceIds.card_image_text_title;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                CardView cardView = (CardView) view;
                return new CardImageTextBinding(cardView, imageView, textView, cardView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static CardImageTextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The view is inflated detached so the card itself is returned. It is added to viewGroup
        // only when attachToParent is true, and viewGroup must then not be null.
        View root = layoutInflater.inflate(AppResourceIds.ResourceIdsPrimary.card_image_text, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    public CardView getRoot() {
        return this.root;
    }
}
