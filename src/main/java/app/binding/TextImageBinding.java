/*
 * Creates the text_image row binding, either by inflating the layout or by wrapping an already
 * inflated root. Both paths end in bind, which checks that both child views exist before building
 * the instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/**
 * Binding of the text_image layout: a list row with a title and a trailing icon.
 */
public final class TextImageBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView titleView;
    public final ImageView iconView;

    private TextImageBinding(LinearLayout rootView, TextView titleView, ImageView iconView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.iconView = iconView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TextImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach set to false and added afterwards, so bind receives
        // the layout's own LinearLayout rather than the parent. When attachToParent is true,
        // parent must be non-null.
        View root = inflater.inflate(R.layout.text_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextImageBinding bind(View rootView) {
        // id is reassigned before each lookup, so on failure the exception names the view that was
        // missing. When both views are absent, it names title_view, because the search stops at
        // the first miss.
        int id = R.id.title_view;
        TextView titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView != null) {
            id = R.id.icon_view;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView != null) {
                // A root that is not a LinearLayout throws ClassCastException here, even when both
                // children are found.
                return new TextImageBinding((LinearLayout) rootView, titleView, iconView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
