/*
 * Wraps an inflated color-circle item, a RelativeLayout root holding a ColorCircleImageView and a
 * TextView, and exposes both children as final fields. inflate builds the view tree and hands it
 * to bind, which looks up each child by id and throws if one is absent, so any instance that is
 * returned has both children non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import net.obsavan.android.view.ColorCircleImageView;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class ColorCircleItemBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final ColorCircleImageView colorCircleImage;
    public final TextView labelText;

    public static ColorCircleItemBinding bind(View rootView) {
        // Holds the id of the lookup in progress, so the exception below names the child that
        // failed, e.g. color_circle_label when the image was found but the label was not.
        int id;
        id = ResourceIds.color_circle_image;
        ColorCircleImageView colorCircleImage2 = (ColorCircleImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (colorCircleImage2 != null) {
            id = ResourceIds.color_circle_label;
            TextView labelText2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (labelText2 != null) {
                return new ColorCircleItemBinding((RelativeLayout) rootView, colorCircleImage2, labelText2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static ColorCircleItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the parent only supplies layout params; attaching
        // happens separately, and parent must be non-null when attachToParent is true.
        View root = inflater.inflate(ResourceIdsPrimary.item_color_circle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private ColorCircleItemBinding(RelativeLayout rootView2, ColorCircleImageView colorCircleImage2, TextView labelText2) {
        this.rootView = rootView2;
        this.colorCircleImage = colorCircleImage2;
        this.labelText = labelText2;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
