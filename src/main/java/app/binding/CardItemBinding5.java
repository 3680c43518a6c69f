/*
 * Wraps an already inflated card item whose root is a ConstraintLayout, finding four required
 * children by ID and exposing them as public fields. The constructor is private, so bind is the
 * only way in. It either returns a binding with every child set or throws, naming the first child
 * it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app.res.ResourceIds;

public final class CardItemBinding5 implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconView;
    @NonNull
    public final MaterialCardView cardView;
    @NonNull
    public final ImageView thumbView;
    @NonNull
    public final TextView titleView;

    private CardItemBinding5(@NonNull ConstraintLayout rootView,
                             @NonNull ImageView iconView,
                             @NonNull MaterialCardView cardView,
                             @NonNull ImageView thumbView,
                             @NonNull TextView titleView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.cardView = cardView;
        this.thumbView = thumbView;
        this.titleView = titleView;
    }

    /**
     * Checks the children in a fixed order (icon, card, thumb, title) and stops at the first miss.
     * id always holds the ID searched last, so the error names exactly that child. A root that is
     * not a ConstraintLayout fails with ClassCastException instead.
     */
    public static CardItemBinding5 bind(@NonNull View view) {
        int id = ResourceIds.icon_view;
        ImageView iconView = ViewBindings.findChildViewById(view, id);
        if (iconView != null) {
            id = ResourceIds.card_view;
            MaterialCardView cardView = ViewBindings.findChildViewById(view, id);
            if (cardView != null) {
                id = ResourceIds.thumb_view;
                ImageView thumbView = ViewBindings.findChildViewById(view, id);
                if (thumbView != null) {
                    id = ResourceIds.title_view;
                    TextView titleView = ViewBindings.findChildViewById(view, id);
                    if (titleView != null) {
                        return new CardItemBinding5((ConstraintLayout) view, iconView, cardView, thumbView, titleView);
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its package:type/name form for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
