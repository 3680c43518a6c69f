/*
 * Holds typed references to the views of the action_card layout so callers avoid repeated lookups.
 * inflate builds the view tree unattached, optionally adds it to the parent, then hands it to
 * bind. bind looks up seven required children by ID in a fixed order. It either returns a binding
 * that keeps them plus the root, or throws naming the first ID it failed to find. The fields are
 * final and set only through the private constructor, which only bind calls after every check
 * passes, so every instance holds eight non-null views.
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

import app.res.R;

import com.google.android.material.button.MaterialButton;
import androidx.viewbinding.ViewBindings;

public final class ActionCardBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot; bind casts the incoming view to
     * ConstraintLayout, so a layout with another root type fails there with a ClassCastException.
     */
    private final ConstraintLayout root;
    public final TextView label;
    public final ConstraintLayout container;
    public final ImageView icon;
    public final ImageView badge;
    public final MaterialButton actionButton;
    public final TextView subtitle;
    public final TextView caption;

    private ActionCardBinding(ConstraintLayout root, TextView label, ConstraintLayout container, ImageView icon, ImageView badge, MaterialButton actionButton, TextView subtitle, TextView caption) {
        this.root = root;
        this.label = label;
        this.container = container;
        this.icon = icon;
        this.badge = badge;
        this.actionButton = actionButton;
        this.subtitle = subtitle;
        this.caption = caption;
    }

    @NonNull
    @Override public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActionCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false lets the parent supply layout parameters without adding the view
        // yet; when attachToParent is true the parent must be non-null because addView is then
        // called on it.
        View root = inflater.inflate(R.layout.action_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionCardBinding bind(@NonNull View root) {
        // id is declared outside the labelled block so that, after any break, it still holds the
        // ID whose lookup just returned null, which the error message then reports.
        int id;
        missingId: {
            id = R.id.action_card_label;
            TextView label = ViewBindings.findChildViewById(root, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.action_card_container;
            ConstraintLayout container = ViewBindings.findChildViewById(root, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.action_card_icon;
            ImageView icon = ViewBindings.findChildViewById(root, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.action_card_badge;
            ImageView badge = ViewBindings.findChildViewById(root, id);
            if (badge == null) {
                break missingId;
            }

            id = R.id.action_card_button;
            MaterialButton actionButton = ViewBindings.findChildViewById(root, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.action_card_subtitle;
            TextView subtitle = ViewBindings.findChildViewById(root, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.action_card_caption;
            TextView caption = ViewBindings.findChildViewById(root, id);
            if (caption == null) {
                break missingId;
            }

            return new ActionCardBinding((ConstraintLayout) root, label, container, icon, badge, actionButton,
                    subtitle, caption);
        }
        // getResourceName turns the numeric ID into its package:type/name form, so the exception
        // names the missing view instead of a raw number.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
