/*
 * Binds a screen whose root is a ScrollView holding a title, a progress bar, a message and a
 * detail text. bind checks the four ids in that order and throws at the first one missing, naming
 * its resource. Both inflate overloads build the loading-status layout and end in bind, and
 * getRoot hands back the ScrollView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class LoadingStatusBinding implements ViewBinding {
    @NonNull
    public final TextView detailText;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView messageText;

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView titleText;

    private LoadingStatusBinding(@NonNull final ScrollView rootView, @NonNull final TextView titleText, @NonNull final ProgressBar progressBar, @NonNull final TextView messageText, @NonNull final TextView detailText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.progressBar = progressBar;
        this.messageText = messageText;
        this.detailText = detailText;
    }

    @NonNull
    public static LoadingStatusBinding bind(@NonNull final View view) {
        // Each lookup reassigns id first, so the exception message reflects the lookup that
        // returned null.
        int id = ResourceIds.loadingTitleText;
        final TextView textView = (TextView)ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = ResourceIds.loadingProgress;
            final ProgressBar progressBar = (ProgressBar)ViewBindings.findChildViewById(view, id);
            if (progressBar != null) {
                id = ResourceIds.loadingMessageText;
                final TextView textView2 = (TextView)ViewBindings.findChildViewById(view, id);
                if (textView2 != null) {
                    id = ResourceIds.loadingDetailText;
                    final TextView textView3 = (TextView)ViewBindings.findChildViewById(view, id);
                    if (textView3 != null) {
                        // A ScrollView root is assumed. textView2 becomes messageText and
                        // textView3 becomes detailText, matching the constructor's parameter order
                        // rather than the field order.
                        return new LoadingStatusBinding((ScrollView)view, textView, progressBar, textView2, textView3);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LoadingStatusBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        // With no parent and no attachment, the inflater has no parent to derive the root's layout
        // params from, so the caller decides where and how the ScrollView is placed.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LoadingStatusBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        final View root = layoutInflater.inflate(ResourceIdsPrimary.loadingStatus, viewGroup, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, where viewGroup must not be null.
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }
}
