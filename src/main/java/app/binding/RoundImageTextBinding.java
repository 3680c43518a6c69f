/*
 * Binds the round_image_text layout: a ConstraintLayout root with a RoundImageView avatar and a
 * name TextView. inflate inflates ResourceIdsPrimary.round_image_text, attaches the root if asked,
 * and calls bind. bind finds both children and fails on the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

import net.obsavan.android.view.RoundImageView;

public final class RoundImageTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RoundImageView avatarImage;

    @NonNull
    public final TextView nameText;

    private RoundImageTextBinding(@NonNull ConstraintLayout rootView,
            @NonNull RoundImageView avatarImage, @NonNull TextView nameText) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RoundImageTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so that the inflated view, not the parent, reaches bind;
        // attaching needs a non-null parent.
        View root = inflater.inflate(ResourceIdsPrimary.round_image_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RoundImageTextBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error path with id still
        // set to the ID that failed.
        missingId: {
            id = ResourceIds.round_image_text_avatar_image;
            RoundImageView avatarImage = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = ResourceIds.round_image_text_name_text;
            TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            // Both lookups succeeded; a root that is not a ConstraintLayout throws
            // ClassCastException here.
            return new RoundImageTextBinding((ConstraintLayout) rootView, avatarImage, nameText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
