/*
 * Binds the linear_text layout, whose LinearLayout root holds one required TextView. inflate
 * inflates ResourceIdsPrimary.linear_text and calls bind, which finds the label under the root and
 * throws NullPointerException naming its resource if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class LinearTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView labelText;

    private LinearTextBinding(@NonNull LinearLayout rootView, @NonNull TextView labelText) {
        this.rootView = rootView;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LinearTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given to inflate only for layout params; the root is added by hand below
        // when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(ResourceIdsPrimary.linear_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LinearTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ResourceIds.linear_text_label_text;
            TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            // Reached only when the label exists; a root that is not a LinearLayout fails here
            // with ClassCastException.
            return new LinearTextBinding((LinearLayout) rootView, labelText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
