/*
 * Binds the linear_text layout, a LinearLayout root holding one required TextView. inflate builds
 * the tree, optionally adds it to a parent and hands the root to bind, which finds the text view
 * or throws a NullPointerException naming the missing ID.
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
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

/**
 * 与布局绑定的 {@link ViewBinding} 实现。
 */
public final class LinearTextBinding2 implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView text;

    private LinearTextBinding2(@NonNull LinearLayout rootView, @NonNull TextView text) {
        this.root = rootView;
        this.text = text;
    }

    @NonNull
    public static LinearTextBinding2 bind(@NonNull View rootView) {
        // 缺少必需视图时跳出并报告其 ID
        int id;
        missingId: {
            // id is set before the lookup so the error path can turn it into a resource name.
            id = ResourceIds.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // The root cast happens only after the lookup succeeds; a root that is not a
            // LinearLayout throws ClassCastException here.
            return new LinearTextBinding2((LinearLayout) rootView, text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LinearTextBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated with attach false and added by hand, so bind receives the layout root;
        // attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(ResourceIdsPrimary.linear_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
