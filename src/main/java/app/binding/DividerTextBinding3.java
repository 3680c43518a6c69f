/*
 * Binds a ConstraintLayout that holds a divider view and two TextViews, exposing them as final
 * fields. inflate creates the tree from the divider-text layout and calls bind. bind looks up the
 * divider, then the title, then the subtitle, and stops at the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class DividerTextBinding3 implements ViewBinding {
    @NonNull
    public final View dividerView;

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    private DividerTextBinding3(@NonNull final ConstraintLayout rootView, @NonNull final View dividerView, @NonNull final TextView titleText, @NonNull final TextView subtitleText) {
        this.rootView = rootView;
        this.dividerView = dividerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public static DividerTextBinding3 bind(@NonNull final View view) {
        // id is overwritten before each lookup, so when a lookup fails it still holds the id of
        // the view that was not found.
        int id = ResourceIds.divider;
        final View divider = ViewBindings.findChildViewById(view, id);
        if (divider != null) {
            id = ResourceIds.dividerTitleText;
            final TextView textView = (TextView)ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = ResourceIds.dividerSubtitleText;
                final TextView textView2 = (TextView)ViewBindings.findChildViewById(view, id);
                if (textView2 != null) {
                    // The root cast assumes the layout's top element is a ConstraintLayout; the
                    // divider is kept as a plain View, so any view type satisfies that lookup.
                    return new DividerTextBinding3((ConstraintLayout)view, divider, textView, textView2);
                }
            }
        }
        // Example: the divider and title are found but the subtitle is missing, so id equals
        // dividerSubtitleText here and its resource name ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static DividerTextBinding3 inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        final View root = layoutInflater.inflate(ResourceIdsPrimary.dividerText, viewGroup, false);
        if (attachToParent) {
            // viewGroup must be non-null whenever attachToParent is true.
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
