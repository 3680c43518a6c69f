/*
 * Wraps an inflated card_list layout whose root is a ScrollView and exposes 28 of its child views
 * as typed final fields, so callers reach them without repeated id lookups. Callers either call
 * inflate, which inflates the layout, optionally adds it to a parent and then hands the new root
 * to bind, or call bind directly on an existing view. bind looks up every child in a fixed order
 * and builds an instance through the private constructor only when all of them are present;
 * otherwise it throws and no instance is created.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import app.res.AppResourceIds;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and set once by the constructor, so a binding holds the views that were
 * found when bind ran.
 */
public final class CardListBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, whose covariant return type lets callers use
     * ScrollView methods without a cast.
     */
    private final ScrollView root;

    /**
     * None of the public fields is null once an instance exists, because bind returns only after
     * each lookup has succeeded.
     */
    public final ImageView image;

    public final MaterialCardView card;

    public final TextView title;

    public final ConstraintLayout info;

    public final ImageView icon1;

    public final ImageView icon2;

    public final ImageView icon3;

    public final ImageView icon4;

    public final ImageView icon5;

    public final ImageView icon6;

    public final TextView label1;

    public final TextView label2;

    public final TextView label3;

    public final TextView label4;

    public final TextView label5;

    public final TextView label6;

    public final ConstraintLayout row1;

    public final ConstraintLayout row2;

    public final ConstraintLayout row3;

    public final TextView value1;

    public final TextView value2;

    public final TextView value3;

    public final TextView value4;

    public final MaterialCardView actionCard;

    public final ImageView actionIcon;

    public final MaterialCardView bottomCard;

    public final ConstraintLayout footer;

    public final TextView footerText;

    /**
     * Private so that bind is the only way to build an instance; it stores the references as given
     * and does no checks of its own, relying on bind having rejected nulls.
     */
    private CardListBinding(ScrollView root, ImageView image, MaterialCardView card,
            TextView title, ConstraintLayout info, ImageView icon1, ImageView icon2,
            ImageView icon3, ImageView icon4, ImageView icon5, ImageView icon6, TextView label1,
            TextView label2, TextView label3, TextView label4, TextView label5, TextView label6,
            ConstraintLayout row1, ConstraintLayout row2, ConstraintLayout row3, TextView value1,
            TextView value2, TextView value3, TextView value4, MaterialCardView actionCard,
            ImageView actionIcon, MaterialCardView bottomCard, ConstraintLayout footer,
            TextView footerText) {
        this.root = root;
        this.image = image;
        this.card = card;
        this.title = title;
        this.info = info;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
        this.icon6 = icon6;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.actionCard = actionCard;
        this.actionIcon = actionIcon;
        this.bottomCard = bottomCard;
        this.footer = footer;
        this.footerText = footerText;
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }

    public static CardListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false even when a parent is given, so the parent still
        // supplies LayoutParams for the root while adding it is left to the explicit addView
        // below; parent must be non-null whenever attachToParent is true, or addView throws
        // NullPointerException.
        View root = inflater.inflate(AppResourceIds.ResourceIdsPrimary.card_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional attach, so if a child is missing the exception is thrown
        // with the root already added to parent.
        return bind(root);
    }

    /**
     * Looks up each required child under rootView in the order the fields are declared and returns
     * a binding only if all 28 are found; the first missing one stops the search and is named in
     * the exception. rootView itself must be a ScrollView, or the final cast throws
     * ClassCastException.
     */
    public static CardListBinding bind(View rootView) {
        // Holds the id of the lookup in progress, so after a break it still names the view that
        // was not found.
        int id;
        // Any null result breaks out of this labeled block to the shared error path below, instead
        // of repeating the throw after each lookup.
        missingId: {
            id = AppResourceIds.ResourceIds.card_image;
            // findChildViewById searches the children of rootView, not rootView itself, and
            // returns null when nothing matches; the cast throws ClassCastException if the id
            // belongs to a view of another type.
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            // For example, if card_image exists but the card id does not, id is left at card here
            // and the exception reports that name.
            id = AppResourceIds.ResourceIds.card;
            MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.card_title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.info;
            ConstraintLayout info = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.icon1;
            ImageView icon1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon1 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.icon2;
            ImageView icon2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon2 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.icon3;
            ImageView icon3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon3 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.icon4;
            ImageView icon4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon4 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.icon5;
            ImageView icon5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon5 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.icon6;
            ImageView icon6 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon6 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.label1;
            TextView label1 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label1 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.label2;
            TextView label2 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label2 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.label3;
            TextView label3 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label3 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.label4;
            TextView label4 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label4 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.label5;
            TextView label5 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label5 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.label6;
            TextView label6 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label6 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.row1;
            ConstraintLayout row1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (row1 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.row2;
            ConstraintLayout row2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (row2 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.row3;
            ConstraintLayout row3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (row3 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.value1;
            TextView value1 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (value1 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.value2;
            TextView value2 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (value2 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.value3;
            TextView value3 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (value3 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.value4;
            TextView value4 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (value4 == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.action_card;
            MaterialCardView actionCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (actionCard == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.action_icon;
            ImageView actionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (actionIcon == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.bottom_card;
            MaterialCardView bottomCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (bottomCard == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.card_footer;
            ConstraintLayout footer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.footer_text;
            TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }
            // Reached only when every lookup above has succeeded; the cast of rootView is the
            // single check on the root's type.
            return new CardListBinding((ScrollView) rootView, image, card, title, info, icon1, icon2, icon3, icon4, icon5, icon6, label1, label2, label3, label4, label5, label6, row1, row2, row3, value1, value2, value3, value4, actionCard, actionIcon, bottomCard, footer, footerText);
        }
        // Turns the numeric id into its full resource name, in package:type/entry form, for the
        // message; this runs only on the failure path.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers that catch this get the resource name of the first missing view, in lookup
        // order, in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
