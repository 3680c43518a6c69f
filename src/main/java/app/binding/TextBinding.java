/*
 * Wraps the text layout, whose root is itself the TextView, so rootView and textView hold the same
 * object. inflate inflates detached, attaches on request, then binds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds;

public final class TextBinding implements ViewBinding {
    private final TextView rootView;
    public final TextView textView;

    private TextBinding(TextView root, TextView textView) {
        this.rootView = root;
        this.textView = textView;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static TextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResourceIds.ResourceIdsPrimary.text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextBinding bind(@NonNull View root) {
        // Null is rejected with the name rootView before the cast; a root that is not a TextView
        // throws ClassCastException on the next line.
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        TextView textView = (TextView) root;
        return new TextBinding(textView, textView);
    }
}
