/*
 * Binds the single_text layout, whose only view is its TextView root; inflate builds it,
 * optionally adds it to a parent, and bind wraps the root with no child lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIdsPrimary;

/**
 * 与布局绑定的 {@link ViewBinding} 实现。
 */
public final class SingleTextBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private SingleTextBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static SingleTextBinding bind(@NonNull View rootView) {
        // Checked explicitly because the @NonNull annotation does not stop a null argument at
        // runtime.
        if(rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a TextView fails here with ClassCastException.
        return new SingleTextBinding((TextView) rootView);
    }

    @NonNull
    public static SingleTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added by hand, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(ResourceIdsPrimary.single_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }
}
