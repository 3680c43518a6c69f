/*
 * Binds the icon_text layout, a LinearLayout root with an ImageView and a TextView. inflate is a
 * shortcut for inflateIntoGroup with no parent. inflateIntoGroup inflates the layout and passes
 * its root to bind, which looks up the icon and then the label and throws on the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class IconTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final LinearLayout container;

    private IconTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
            @NonNull TextView labelText, @NonNull LinearLayout container) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.labelText = labelText;
        this.container = container;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IconTextBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflated root gets no layout params from a parent and is
        // attached nowhere.
        return inflateIntoGroup(inflater, null, false);
    }

    @NonNull
    public static IconTextBinding inflateIntoGroup(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is false so that the root comes back rather than the parent; when
        // attaching is requested, parent must be non-null for addView below.
        View root = inflater.inflate(ResourceIdsPrimary.icon_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IconTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ResourceIds.icon_text_icon_image;
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ResourceIds.icon_text_label_text;
            TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            // container is the root itself, not a looked-up child, so container and getRoot()
            // return the same object and this step cannot fail.
            LinearLayout container = (LinearLayout) rootView;

            return new IconTextBinding((LinearLayout) rootView, iconImage, labelText, container);
        }
        // Reached only through a break, when id holds the ID of the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
