/*
 * Wraps the toolbar_container layout: a LinearLayout root holding a content FrameLayout and a
 * Toolbar. Both inflate overloads end in bind, which requires both children and throws a
 * NullPointerException naming the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import app.res.R;
import androidx.viewbinding.ViewBindings;

public final class ToolbarContainerBinding3 implements ViewBinding {
    private final LinearLayout root;
    public final FrameLayout contentFrame;
    public final Toolbar toolbar;

    private ToolbarContainerBinding3(LinearLayout root, FrameLayout contentFrame, Toolbar toolbar) {
        this.root = root;
        this.contentFrame = contentFrame;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ToolbarContainerBinding3 inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflated root gets no layout parameters from a container, so whoever
        // adds it later must supply them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarContainerBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A true attachToParent requires a non-null parent because addView is then called on it.
        View root = inflater.inflate(R.layout.toolbar_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarContainerBinding3 bind(@NonNull View root) {
        int id;
        // The content frame is checked before the toolbar, so if both are missing the message
        // names the content frame's ID.
        missingId: {
            id = R.id.toolbar_container_content;
            FrameLayout contentFrame = ViewBindings.findChildViewById(root, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = R.id.toolbar_container_toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(root, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ToolbarContainerBinding3((LinearLayout) root, contentFrame, toolbar);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
