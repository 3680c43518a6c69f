/*
 * Binds the toolbar_container layout: a LinearLayout root holding a content LinearLayout, a
 * FrameLayout container and a Toolbar, all required. Both inflate overloads inflate detached and
 * hand the root to bind. bind looks the three views up in order and throws NullPointerException
 * naming the first missing one.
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

import androidx.viewbinding.ViewBindings;

public final class ToolbarContainerBinding4 implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout content;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final Toolbar toolbar;

    private ToolbarContainerBinding4(@NonNull LinearLayout rootView, @NonNull LinearLayout content,
                               @NonNull FrameLayout container, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.content = content;
        this.container = container;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarContainerBinding4 inflate(@NonNull LayoutInflater inflater) {
        // No parent means the root is not attached and gets no parent-supplied layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarContainerBinding4 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Requires a non-null parent when attachToParent is true, since addView is called on it
        // directly.
        View root = inflater.inflate(R.layout.toolbar_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarContainerBinding4 bind(@NonNull View rootView) {
        // id follows each lookup, so a missing toolbar, for instance, reports
        // toolbar_container_toolbar in the exception.
        int id = R.id.toolbar_container_content;
        LinearLayout content = ViewBindings.findChildViewById(rootView, id);
        if (content != null) {
            id = R.id.toolbar_container_frame;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container != null) {
                id = R.id.toolbar_container_toolbar;
                Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                if (toolbar != null) {
                    // Throws ClassCastException if the root is not a LinearLayout.
                    return new ToolbarContainerBinding4((LinearLayout) rootView, content, container, toolbar);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
