/*
 * Inflates or binds the find_limit_description layout and exposes its close and description
 * buttons. inflate passes the new tree to bind, which requires both buttons and throws when one is
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

/**
 * View binding of the discovery list's limit description row: the note that free members see two
 * discoveries, with a button to the premium details and a close button.
 */
public final class FindLimitDescriptionBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button closeButton;

    @NonNull
    public final Button descriptionButton;

    private FindLimitDescriptionBinding(@NonNull LinearLayout rootView, @NonNull Button closeButton,
                                        @NonNull Button descriptionButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.descriptionButton = descriptionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FindLimitDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Inflating against parent without attaching gives the root its layout params from parent;
        // attaching follows only when attachToParent is true, and then parent must not be null.
        View root = inflater.inflate(R.layout.find_limit_description, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FindLimitDescriptionBinding bind(@NonNull View rootView) {
        // The close button is looked up first, so when both buttons are missing,
        // find_limit_close_button is the one reported.
        int id = R.id.find_limit_close_button;
        Button closeButton = ViewBindings.findChildViewById(rootView, id);
        if (closeButton != null) {
            // id is overwritten just before this lookup, so a failure here names
            // find_limit_description_button.
            id = R.id.find_limit_description_button;
            Button descriptionButton = ViewBindings.findChildViewById(rootView, id);
            if (descriptionButton != null) {
                // The root is cast to LinearLayout, so the layout's root must be one.
                return new FindLimitDescriptionBinding((LinearLayout) rootView, closeButton, descriptionButton);
            }
        }
        // Reached only when a lookup returned null; the message carries the resource name of the
        // id that was being searched.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
