/*
 * Binds a RelativeLayout holding two required images, primary_image then secondary_image. inflate
 * loads ResourceIdsPrimary.logo, and bind throws a NullPointerException naming whichever ID is
 * missing first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class LogoBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final ImageView primaryImage;

    public final ImageView secondaryImage;

    private LogoBinding(
        RelativeLayout rootView,
        ImageView primaryImage,
        ImageView secondaryImage
    ) {
        this.rootView = rootView;
        this.primaryImage = primaryImage;

        this.secondaryImage = secondaryImage;
    }

    /**
     * If primary_image is absent, id is never advanced, so the message names primary_image even
     * when secondary_image is also gone.
     */
    public static LogoBinding bind(View view) {
        int id = ResourceIds.primary_image;

        ImageView primaryImage;

    primaryImage = (ImageView) ViewBindings.findChildViewById(view, id);

        if (primaryImage != null) {
            id = ResourceIds.secondary_image;

            ImageView secondaryImage;

    secondaryImage = (ImageView) ViewBindings.findChildViewById(view, id);

            if (secondaryImage != null) {
                // The root cast happens after both images are found; a root that is not a
                // RelativeLayout throws ClassCastException.
                return new LogoBinding(
                    (RelativeLayout) view,
                    primaryImage,
                    secondaryImage
                );
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * There is no parent-free overload, so callers always pass parent, and it must be non-null
     * when attachToParent is true.
     */
    public static LogoBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(ResourceIdsPrimary.logo, parent, false);

        if (attachToParent) {
            parent.addView(rootView);
        }

        return bind(rootView);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
