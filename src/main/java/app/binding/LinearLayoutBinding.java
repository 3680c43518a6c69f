/*
 * Wraps a layout whose only bound view is its LinearLayout root: inflate builds it from the
 * linear_layout resource, and bind checks and casts the root, exposing nothing beyond getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import app.res.ResourceIdsPrimary;

public final class LinearLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public static LinearLayoutBinding bind(View rootView2) {
        if (rootView2 != null) {
            return new LinearLayoutBinding((LinearLayout) rootView2);
        }
        // A null root throws here; a root of another type fails at the cast above with
        // ClassCastException.
        throw new NullPointerException("rootView");
    }

    public static LinearLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(app.res.R.layout.linear_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private LinearLayoutBinding(LinearLayout rootView2) {
        this.rootView = rootView2;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
