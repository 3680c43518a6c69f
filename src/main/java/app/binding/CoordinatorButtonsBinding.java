/*
 * Binds a CoordinatorLayout screen that holds an image, a title, a message, and primary and
 * secondary MaterialButtons. inflate creates the tree and delegates to bind, which resolves the
 * five children in order and throws on the first missing one, naming its resource. The returned
 * instance then exposes those children as final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class CoordinatorButtonsBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final ImageView imageView;
    public final MaterialButton primaryButton;
    public final TextView titleText;
    public final MaterialButton secondaryButton;
    public final TextView messageText;

    public static CoordinatorButtonsBinding bind(View rootView) {
        // Updated before each lookup, so on failure it still holds the id that returned null; for
        // example, a missing secondary_button is reported even though three views were found.
        int id;
        id = ResourceIds.image_view;
        ImageView imageView2 = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (imageView2 != null) {
            id = ResourceIds.primary_button;
            MaterialButton primaryButton2 = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (primaryButton2 != null) {
                id = ResourceIds.title_text;
                TextView titleText2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (titleText2 != null) {
                    id = ResourceIds.secondary_button;
                    MaterialButton secondaryButton2 = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (secondaryButton2 != null) {
                        id = ResourceIds.message_text;
                        TextView messageText2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (messageText2 != null) {
                            // The root is cast to CoordinatorLayout only after all children are
                            // found, so a wrong root type fails with ClassCastException rather
                            // than the missing-view message.
                            return new CoordinatorButtonsBinding((CoordinatorLayout) rootView, imageView2, primaryButton2, titleText2, secondaryButton2, messageText2);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static CoordinatorButtonsBinding inflate(LayoutInflater inflater) {
        // Convenience form with no parent: the inflated root stays detached and gets no
        // parent-derived layout params.
        return inflate(inflater, null, false);
    }

    public static CoordinatorButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches manually when asked; parent must then be non-null,
        // because addView is called on it.
        View root = inflater.inflate(ResourceIdsPrimary.coordinator_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private CoordinatorButtonsBinding(CoordinatorLayout rootView2, ImageView imageView2, MaterialButton primaryButton2, TextView titleText2, MaterialButton secondaryButton2, TextView messageText2) {
        this.rootView = rootView2;
        this.imageView = imageView2;
        this.primaryButton = primaryButton2;
        this.titleText = titleText2;
        this.secondaryButton = secondaryButton2;
        this.messageText = messageText2;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
