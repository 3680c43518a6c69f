/*
 * Binds the scroll_two_button layout, a ScrollView root with an image, two buttons and two text
 * views, to typed final fields. Both inflate overloads inflate the layout, optionally attach it to
 * a parent and then call bind. bind resolves each child in a fixed order and either builds the
 * instance or throws with the name of the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.res.AppResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ScrollTwoButtonBinding implements ViewBinding {
    private final ScrollView root;

    public final ImageView image;

    public final MaterialButton primaryButton;

    public final TextView title;

    public final MaterialButton secondaryButton;

    public final TextView subtitle;

    /**
     * Private; bind is its only caller and passes references it has already checked for null.
     */
    private ScrollTwoButtonBinding(ScrollView root, ImageView image, MaterialButton primaryButton,
            TextView title, MaterialButton secondaryButton, TextView subtitle) {
        this.root = root;
        this.image = image;
        this.primaryButton = primaryButton;
        this.title = title;
        this.secondaryButton = secondaryButton;
        this.subtitle = subtitle;
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }

    public static ScrollTwoButtonBinding inflate(LayoutInflater inflater) {
        // Delegates with a null parent and no attach, so the root is created without a container's
        // LayoutParams.
        return inflate(inflater, null, false);
    }

    public static ScrollTwoButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(AppResourceIds.ResourceIdsPrimary.scroll_two_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so if a child is missing the exception is thrown with the root
        // already inside parent.
        return bind(root);
    }

    public static ScrollTwoButtonBinding bind(View rootView) {
        int id;
        // Lookups run image, primary_button, title, secondary_button, subtitle; id is left at the
        // failing one, so if only secondary_button is absent the message names it even though
        // title was found before it.
        missingId: {
            id = AppResourceIds.ResourceIds.two_button_image;
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.primary_button;
            MaterialButton primaryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }
            // The title and subtitle ids are the same ones ScrollImageBinding looks up, so both
            // layouts must define them under these names.
            id = AppResourceIds.ResourceIds.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.secondary_button;
            MaterialButton secondaryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.subtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            return new ScrollTwoButtonBinding((ScrollView) rootView, image, primaryButton, title, secondaryButton, subtitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
