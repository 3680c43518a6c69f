/*
 * Inflates or binds the control_guide_header layout and keeps its four views as public fields.
 * bind looks them up in the order card, icon, label, close button, and builds the binding only
 * when all four are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/**
 * Binding of the control_guide_header layout: a card at the top of the history list with a guide
 * icon, its label and a close button.
 */
public final class ControlGuideHeaderBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final CardView historyCard;
    public final ImageView icon;
    public final TextView label;
    public final ImageView closeButton;

    private ControlGuideHeaderBinding(FrameLayout rootView, CardView historyCard, ImageView icon, TextView label, ImageView closeButton) {
        this.rootView = rootView;
        this.historyCard = historyCard;
        this.icon = icon;
        this.label = label;
        this.closeButton = closeButton;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The root takes its layout params from parent but is attached only when attachToParent is
     * true; with true, parent must not be null.
     */
    public static ControlGuideHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.control_guide_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ControlGuideHeaderBinding bind(View rootView) {
        // id is reassigned before each lookup, so when a check fails it still holds the id just
        // searched and the exception names exactly that view; the lookups stop at the first view
        // that is missing.
        int id = R.id.history_card;
        CardView historyCard = ViewBindings.findChildViewById(rootView, id);
        if (historyCard != null) {
            id = R.id.guide_icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
                id = R.id.guide_label;
                TextView label = ViewBindings.findChildViewById(rootView, id);
                if (label != null) {
                    id = R.id.guide_close_button;
                    ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
                    if (closeButton != null) {
                        // The root is cast to FrameLayout, so the layout's root must be one.
                        return new ControlGuideHeaderBinding((FrameLayout) rootView, historyCard, icon, label, closeButton);
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null. For example, a missing label reports
        // guide_label, even if the close button is missing too.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
