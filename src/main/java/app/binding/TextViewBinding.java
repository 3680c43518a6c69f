/*
 * Binds the text_view layout, a lone TextView root, and exposes that one view twice: through
 * getRoot() and as the public text field.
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
public final class TextViewBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView text;

    private TextViewBinding(@NonNull TextView rootView, @NonNull TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @NonNull
    public static TextViewBinding bind(@NonNull View rootView) {
        // Checked explicitly because @NonNull is not enforced at runtime.
        if(rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The root is the text view itself, so no child lookup is needed; a root of another type
        // throws ClassCastException.
        TextView text = (TextView) rootView;

        return new TextViewBinding(text, text);
    }

    @NonNull
    public static TextViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the root by hand when attachToParent is true, which then
        // needs a non-null parent.
        View root = inflater.inflate(ResourceIdsPrimary.text_view, parent, false);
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
