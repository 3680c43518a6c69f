/*
 * Wraps the profile_card layout: a MaterialCardView root with an avatar image, name and email
 * texts and a status icon. bind looks the four children up in that order and throws with the id of
 * the first one missing. The root is exposed both through getRoot and as cardContainer, and the
 * two hold the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import app.res.AppResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ProfileCardBinding implements ViewBinding {
    private final MaterialCardView rootCard;
    public final ImageView avatarImage;
    public final TextView nameText;
    public final TextView emailText;
    public final ImageView statusIcon;
    /**
     * Same object as rootCard, since bind casts the root itself instead of searching for a child.
     */
    public final MaterialCardView cardContainer;

    private ProfileCardBinding(MaterialCardView root, ImageView avatarImage, TextView nameText, TextView emailText, ImageView statusIcon, MaterialCardView cardContainer) {
        this.rootCard = root;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.emailText = emailText;
        this.statusIcon = statusIcon;
        this.cardContainer = cardContainer;
    }

    @NonNull
    @Override
    public MaterialCardView getRoot() {
        return rootCard;
    }

    @NonNull
    public static ProfileCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResourceIds.ResourceIdsPrimary.profile_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileCardBinding bind(@NonNull View root) {
        // id is reassigned before each lookup, so on failure it names the view that was not found.
        // For example, a missing email_text stops the chain there, and status_icon is never looked
        // up.
        int id = AppResourceIds.ResourceIds.avatar_image;
        ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(root, id);
        if (avatarImage != null) {
            id = AppResourceIds.ResourceIds.name_text;
            TextView nameText = (TextView) ViewBindings.findChildViewById(root, id);
            if (nameText != null) {
                id = AppResourceIds.ResourceIds.email_text;
                TextView emailText = (TextView) ViewBindings.findChildViewById(root, id);
                if (emailText != null) {
                    id = AppResourceIds.ResourceIds.status_icon;
                    ImageView statusIcon = (ImageView) ViewBindings.findChildViewById(root, id);
                    if (statusIcon != null) {
                        // The root must be a MaterialCardView; any other type makes this cast
                        // throw ClassCastException before a binding is built.
                        MaterialCardView cardContainer = (MaterialCardView) root;
                        return new ProfileCardBinding((MaterialCardView) root, avatarImage, nameText, emailText, statusIcon, cardContainer);
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
