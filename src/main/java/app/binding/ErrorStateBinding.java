/*
 * Binds the error-state layout, a ScrollView holding a title, a message, an icon and two buttons,
 * to typed fields. inflate loads ResourceIdsPrimary.error_state and hands the root to bind. bind
 * requires all five views and throws a NullPointerException naming the first ID it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

public final class ErrorStateBinding implements ViewBinding {
    private final ScrollView rootView;
    /**
     * All five view fields are non-null once construction succeeds, since bind checks each one
     * before calling the constructor.
     */
    public final MaterialButton primaryButton;

    public final ImageView iconImage;

    public final TextView messageText;

    public final MaterialButton secondaryButton;

    public final TextView titleText;

    private ErrorStateBinding(
        ScrollView rootView,
        MaterialButton primaryButton,
        ImageView iconImage,
        TextView messageText,
        MaterialButton secondaryButton,
        TextView titleText
    ) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;

        this.iconImage = iconImage;

        this.messageText = messageText;

        this.secondaryButton = secondaryButton;

        this.titleText = titleText;
    }

    /**
     * Lookups go in the order primary_button, icon_image, message_text, secondary_button,
     * error_title_text. id is advanced before each lookup, so if message_text is absent the
     * exception names message_text even when later views are also missing.
     */
    public static ErrorStateBinding bind(View view) {
        int id = ResourceIds.primary_button;

        MaterialButton primaryButton;

        primaryButton = (MaterialButton) ViewBindings.findChildViewById(view, id);

        if (primaryButton != null) {
            id = ResourceIds.icon_image;

            ImageView iconImage;

            iconImage = (ImageView) ViewBindings.findChildViewById(view, id);

            if (iconImage != null) {
                id = ResourceIds.message_text;

                TextView messageText;

                messageText = (TextView) ViewBindings.findChildViewById(view, id);

                if (messageText != null) {
                    id = ResourceIds.secondary_button;

                    MaterialButton secondaryButton;

                    secondaryButton = (MaterialButton) ViewBindings.findChildViewById(view, id);

                    if (secondaryButton != null) {
                        // The title field is looked up under error_title_text, not under a
                        // title_text ID.
                        id = ResourceIds.error_title_text;

                        TextView titleText;

                        titleText = (TextView) ViewBindings.findChildViewById(view, id);

                        if (titleText != null) {
                            // A root that is not a ScrollView throws ClassCastException here,
                            // after all children were found.
                            return new ErrorStateBinding(
                                (ScrollView) view,
                                primaryButton,
                                iconImage,
                                messageText,
                                secondaryButton,
                                titleText
                            );
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates without a parent, so the root is never attached and gets no layout params from a
     * parent.
     */
    public static ErrorStateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ErrorStateBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied below rather than passed to inflate, so the returned binding
        // always wraps the layout's own root. parent must be non-null if attachToParent is true.
        View rootView = inflater.inflate(ResourceIdsPrimary.error_state, parent, false);

        if (attachToParent) {
            parent.addView(rootView);
        }

        return bind(rootView);
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
