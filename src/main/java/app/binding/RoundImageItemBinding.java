/*
 * Binds the round_image_item layout, whose ConstraintLayout root holds a RoundImageView, a name
 * TextView, a divider View and an ImageView. inflate inflates ResourceIdsPrimary.round_image_item,
 * attaches the root if asked, and passes it to bind. bind looks up the four children in order and
 * throws NullPointerException naming the first absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

import net.obsavan.android.view.RoundImageView;

public final class RoundImageItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RoundImageView avatarImage;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView iconImage;

    private RoundImageItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull RoundImageView avatarImage, @NonNull TextView nameText, @NonNull View divider,
            @NonNull ImageView iconImage) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.divider = divider;
        this.iconImage = iconImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RoundImageItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is false so that bind receives the inflated root rather than the parent;
        // a true attachToParent below needs a non-null parent.
        View root = inflater.inflate(ResourceIdsPrimary.round_image_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RoundImageItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ResourceIds.round_image_item_avatar_image;
            RoundImageView avatarImage = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = ResourceIds.round_image_item_name_text;
            TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = ResourceIds.round_image_item_divider;
            // The divider is kept as a plain View, so no cast is made and any view type with this
            // ID is accepted.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ResourceIds.round_image_item_icon_image;
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            // Reached only when all four views were found; the cast fails if the root is not a
            // ConstraintLayout.
            return new RoundImageItemBinding((ConstraintLayout) rootView, avatarImage, nameText,
                    divider, iconImage);
        }
        // id still holds the ID whose lookup returned null, so the message names exactly that
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
