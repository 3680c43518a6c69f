/*
 * Binds a profile row layout made of a title, a subtitle, a divider and an icon under a
 * ConstraintLayout root, all required. inflate builds the layout and passes the root to bind. bind
 * looks up the title, subtitle, divider and icon in that order and throws, naming the first one
 * not found. The constructor takes the views in a different order than bind finds them, so the
 * arguments are matched by position in that call.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.R;
import androidx.viewbinding.ViewBindings;

public final class ProfileRowBinding2 implements ViewBinding {
    private final ConstraintLayout rootView;

    public final View divider;

    public final ImageView iconView;

    public final TextView subtitleText;

    public final TextView titleText;

    private ProfileRowBinding2(ConstraintLayout rootView, View divider, ImageView iconView,
            TextView subtitleText, TextView titleText) {
        this.rootView = rootView;
        this.divider = divider;
        this.iconView = iconView;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ProfileRowBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout parameters. Attachment, done below when requested, needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.profile_row2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProfileRowBinding2 bind(View rootView) {
        // Each lookup keeps its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.row_title;
            // The title is fetched as a View and cast only once it is known to be non-null; a view
            // under this id that is not a TextView throws ClassCastException.
            View titleView = ViewBindings.findChildViewById(rootView, id);
            TextView titleText;
            if (titleView != null) {
                titleText = (TextView) titleView;
                id = R.id.row_subtitle;
                TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    id = R.id.row_divider;
                    View divider = ViewBindings.findChildViewById(rootView, id);
                    if (divider != null) {
                        id = R.id.row_icon;
                        ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (iconView != null) {
                            // The arguments run divider, icon, subtitle, title, following the
                            // constructor rather than the title-first lookup order.
                            return new ProfileRowBinding2((ConstraintLayout) rootView, divider, iconView, subtitleText, titleText);
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
