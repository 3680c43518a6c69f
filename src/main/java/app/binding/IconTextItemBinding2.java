package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

/**
 * Binding wrapper for the {@code icon_text_item} layout.
 *
 * <p>The root layout is exposed both as root and as {@code containerLayout}.</p>
 */
public final class IconTextItemBinding2 implements ViewBinding {
    private final RelativeLayout _rootView;
    public final View divider;
    public final RelativeLayout containerLayout;
    public final ImageView iconImage;
    public final TextView labelText;

    private IconTextItemBinding2(RelativeLayout rootView, View divider,
                                 RelativeLayout containerLayout, ImageView iconImage,
                                 TextView labelText) {
        _rootView = rootView;
        this.divider = divider;
        this.containerLayout = containerLayout;
        this.iconImage = iconImage;
        this.labelText = labelText;
    }

    /**
     * Binds the {@code icon_text_item} layout from the provided root.
     *
     * @param rootView inflated root view
     * @return binding containing references for the divider, icon and label
     * @throws NullPointerException if any required view is missing
     */
    public static IconTextItemBinding2 bind(View rootView) {
        int id = ResourceIds.item_divider;
        View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (divider != null) {
            // containerLayout is the root itself, not a looked-up view, so only the divider, icon
            // and label can be reported missing.
            RelativeLayout containerLayout = (RelativeLayout) rootView;
            id = ResourceIds.item_icon;
            ImageView iconImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (iconImage != null) {
                id = ResourceIds.item_label;
                TextView labelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (labelText != null) {
                    // The root is passed twice, as root and as containerLayout, so both fields
                    // refer to the same view.
                    return new IconTextItemBinding2((RelativeLayout) rootView, divider, containerLayout,
                            iconImage, labelText);
                }
            }
        }
        // id holds the ID whose lookup returned null, since each is assigned just before its
        // lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates and binds the {@code icon_text_item} layout.
     *
     * @param inflater layout inflater
     * @param parent parent container
     * @param attachToParent whether to attach inflated view to {@code parent}
     * @return typed binding for the inflated item
     */
    public static IconTextItemBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        View rootView = inflater.inflate(ResourceIdsPrimary.icon_text_item, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    public RelativeLayout getRoot() {
        return _rootView;
    }
}
