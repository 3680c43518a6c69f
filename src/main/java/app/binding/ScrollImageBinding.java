/*
 * Binds the scroll_image_page layout, a ScrollView root holding an image, a button and two text
 * views, to typed final fields. The one-argument inflate passes no parent, the three-argument
 * inflate can attach to one, and both end in bind, which finds each child in order and throws with
 * the name of the first absent id.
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

public final class ScrollImageBinding implements ViewBinding {
    private final ScrollView root;

    public final ImageView image;

    public final MaterialButton button;

    public final TextView title;

    public final TextView subtitle;

    private ScrollImageBinding(ScrollView root, ImageView image, MaterialButton button,
            TextView title, TextView subtitle) {
        this.root = root;
        this.image = image;
        this.button = button;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }

    public static ScrollImageBinding inflate(LayoutInflater inflater) {
        // With a null parent the root gets no LayoutParams from a container, and passing
        // attachToParent false keeps addView from being called on null.
        return inflate(inflater, null, false);
    }

    public static ScrollImageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // When a parent is given it supplies the root's LayoutParams; attaching is done
        // separately, so parent must be non-null if attachToParent is true.
        View root = inflater.inflate(AppResourceIds.ResourceIdsPrimary.scroll_image_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollImageBinding bind(View rootView) {
        int id;
        // id keeps the lookup being tried, so breaking out of this block reports the view that was
        // not found; for example, if image, button and title exist, the message names subtitle.
        missingId: {
            id = AppResourceIds.ResourceIds.scroll_image;
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.scroll_button;
            MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = AppResourceIds.ResourceIds.subtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            // The ScrollView cast is the only check on the root itself and throws
            // ClassCastException for any other root type.
            return new ScrollImageBinding((ScrollView) rootView, image, button, title, subtitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
