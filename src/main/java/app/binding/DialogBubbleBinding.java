/*
 * Creates or wraps the dialog_bubble view tree: inflate builds it, and bind collects the two text
 * views and the arrow, failing if any of them is absent.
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

import net.obsavan.android.R;

/**
 * Holds the views of the dialog_bubble layout: a speech bubble with a normal and a bold line and
 * the arrow under it.
 */
public final class DialogBubbleBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView textNormal;

    public final TextView textBold;

    public final ImageView arrow;

    private DialogBubbleBinding(LinearLayout rootView, TextView textNormal, TextView textBold, ImageView arrow) {
        this.rootView = rootView;
        this.textNormal = textNormal;
        this.textBold = textBold;
        this.arrow = arrow;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root takes no layout params from a container and is not
     * attached to one.
     */
    public static DialogBubbleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogBubbleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_bubble, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * All three views are looked up before any check, instead of stopping at the first one that is
     * missing.
     */
    public static DialogBubbleBinding bind(View rootView) {
        TextView textNormal = ViewBindings.findChildViewById(rootView, R.id.bubble_text_normal);
        TextView textBold = ViewBindings.findChildViewById(rootView, R.id.bubble_text_bold);
        ImageView arrow = ViewBindings.findChildViewById(rootView, R.id.bubble_arrow);
        if (textNormal == null || textBold == null || arrow == null) {
            // When several views are missing, the first in the order normal text, bold text, arrow
            // is reported; with both the bold text and the arrow missing, the message names
            // bubble_text_bold.
            int id = textNormal == null ? R.id.bubble_text_normal : textBold == null ? R.id.bubble_text_bold : R.id.bubble_arrow;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The root is cast to LinearLayout, so the layout's root must be one.
        return new DialogBubbleBinding((LinearLayout) rootView, textNormal, textBold, arrow);
    }
}
