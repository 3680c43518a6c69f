package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

/**
 * Binding wrapper for the {@code title_text} layout.
 */
public final class TitleTextBinding implements ViewBinding {
    private final ConstraintLayout _rootView;
    public final TextView titleText;

    private TitleTextBinding(ConstraintLayout rootView, TextView titleText) {
        _rootView = rootView;
        this.titleText = titleText;
    }

    /**
     * Binds the title row view group.
     *
     * @param rootView inflated root view
     * @return typed binding for the {@code title_text} layout
     * @throws NullPointerException when the title view is missing
     */
    public static TitleTextBinding bind(View rootView) {
        int id = ResourceIds.row_title_text;
        TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        // Only this one view is required; its absence is reported by its resource name.
        if (titleText == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast requires the inflated root to be a ConstraintLayout.
        return new TitleTextBinding((ConstraintLayout) rootView, titleText);
    }

    /**
     * Inflates and binds the {@code title_text} layout.
     *
     * @param inflater layout inflater
     * @param parent parent container
     * @param attachToParent whether to attach the inflated view to {@code parent}
     * @return typed binding object
     */
    public static TitleTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                           boolean attachToParent) {
        // Inflated without attaching so parent can supply layout params, then attached only if
        // asked.
        View rootView = inflater.inflate(ResourceIdsPrimary.title_text, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    public ConstraintLayout getRoot() {
        return _rootView;
    }
}
