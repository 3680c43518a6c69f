/*
 * Binds the card-detail layout, whose root is a CoordinatorLayout, to typed fields for twelve
 * child views: two images in two cards, two ConstraintLayout panels, a ScrollView, a Toolbar and
 * several TextViews. bind looks each child up by resource id in one fixed sequence. It returns a
 * fully populated instance only when every lookup succeeds, and otherwise throws with the resource
 * name of the first missing child. The inflate overloads inflate LayoutIds.cardDetail, optionally
 * add it to a parent, and route the result through bind, so bind holds all the validation.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import res.LayoutIds;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

/**
 * Every public view field is final and non-null for any instance, because bind refuses to
 * construct one with a missing child.
 */
public final class CardDetailBinding2 implements ViewBinding {

    public final ConstraintLayout bottomPanel;
    public final TextView caption;
    public final MaterialCardView leftCard;
    public final ImageView leftImage;
    public final TextView label;
    public final ScrollView scrollView;
    public final TextView subtitle;
    public final TextView title;
    public final ConstraintLayout topPanel;
    public final Toolbar toolbar;
    public final MaterialCardView rightCard;
    public final ImageView rightImage;

    /**
     * getRoot returns this as a CoordinatorLayout, the type bind casts rootView to.
     */
    private final CoordinatorLayout root;

    /**
     * Arguments arrive in bind's lookup order: leftImage, rightImage, leftCard, rightCard, then
     * title and the panels. The field list above is ordered differently, so match parameters by
     * name, not position, when adding a view.
     */
    private CardDetailBinding2(CoordinatorLayout root, ImageView leftImage, ImageView rightImage, MaterialCardView leftCard, MaterialCardView rightCard, TextView title,
                                       ConstraintLayout topPanel, ConstraintLayout bottomPanel, TextView subtitle, ScrollView scrollView, TextView label, TextView caption,
                                       Toolbar toolbar) {
        this.root = root;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.leftCard = leftCard;
        this.rightCard = rightCard;
        this.title = title;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.subtitle = subtitle;
        this.scrollView = scrollView;
        this.label = label;
        this.caption = caption;
        this.toolbar = toolbar;
    }

    /**
     * rootView has to be the CoordinatorLayout root of this layout. A root of another type can
     * pass every lookup and then fail the cast in the return statement.
     */
    public static CardDetailBinding2 bind(View rootView) {
        // Carries the id of the lookup in progress, so the message built after the block names the
        // child that was not found.
        int id;
        missingId:
        {
            // Children are checked from leftImage to toolbar. If leftImage exists but rightImage
            // does not, id is ResourceIds.rightImage at the throw and no further children are
            // searched.
            id = ResourceIds.leftImage;
            ImageView leftImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (leftImage != null) {
                id = ResourceIds.rightImage;
                ImageView rightImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (rightImage != null) {
                    id = ResourceIds.leftCard;
                    MaterialCardView leftCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                    if (leftCard != null) {
                        id = ResourceIds.rightCard;
                        MaterialCardView rightCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                        if (rightCard != null) {
                            id = ResourceIds.title;
                            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (title != null) {
                                id = ResourceIds.topPanel;
                                ConstraintLayout topPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                if (topPanel != null) {
                                    id = ResourceIds.bottomPanel;
                                    ConstraintLayout bottomPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (bottomPanel != null) {
                                        id = ResourceIds.subtitle;
                                        TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (subtitle != null) {
                                            id = ResourceIds.scrollView;
                                            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                                            if (scrollView != null) {
                                                id = ResourceIds.label;
                                                TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (label != null) {
                                                    id = ResourceIds.caption;
                                                    TextView caption = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (caption != null) {
                                                        id = ResourceIds.toolbar;
                                                        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                                                        // Only this last check guards the return. A null at
                                                        // any earlier lookup skips past this line to the
                                                        // break.
                                                        if (toolbar != null)
                                                            return new CardDetailBinding2((CoordinatorLayout) rootView, leftImage, rightImage, leftCard,
                                                                                                  rightCard, title, topPanel, bottomPanel, subtitle, scrollView,
                                                                                                  label, caption, toolbar);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Ends the labeled block so control goes to the throw; every path that did not return
            // arrives here.
            break missingId;
        }
        // getResourceName turns the integer id into a readable package:type/entry name, which is
        // the only diagnostic the caller gets.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static CardDetailBinding2 inflate(LayoutInflater inflater) {
        // No parent is given, so the inflated CoordinatorLayout gets no parent layout params and
        // is left unattached.
        return inflate(inflater, null, false);
    }

    public static CardDetailBinding2 inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here and attaching is done by hand below. This keeps the
        // returned View the inflated root rather than the parent.
        View root = inflater.inflate(LayoutIds.cardDetail, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Narrows ViewBinding.getRoot's View return type to CoordinatorLayout.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
