/*
 * Binds a ConstraintLayout that contains one TextView found by the label-text id. inflate builds
 * the tree from the label layout and delegates to bind. bind throws a NullPointerException naming
 * that id when the TextView is missing, so a returned binding always holds both views.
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

public final class LabelBinding4 implements ViewBinding {
    @NonNull
    public final TextView label;

    @NonNull
    private final ConstraintLayout rootView;

    private LabelBinding4(@NonNull final ConstraintLayout rootView, @NonNull final TextView label) {
        this.rootView = rootView;
        this.label = label;
    }

    @NonNull
    public static LabelBinding4 bind(@NonNull final View view) {
        final int id = ResourceIds.labelText;
        final TextView textView = (TextView)ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            // The root must itself be a ConstraintLayout; bind fails with ClassCastException for
            // any other root type.
            return new LabelBinding4((ConstraintLayout)view, textView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LabelBinding4 inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        // The parent supplies layout params only. The root is added to it in the next step when
        // attachToParent is true, which then requires a non-null viewGroup.
        final View root = layoutInflater.inflate(ResourceIdsPrimary.label, viewGroup, false);
        if (attachToParent) {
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
