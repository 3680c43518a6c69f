/*
 * Binds the toolbar_layout3 layout: a RelativeLayout root with a header LinearLayout, left and
 * right FrameLayouts and a Toolbar. Every inflate path builds the view tree detached and routes it
 * through bind. bind returns the binding only after all four children are found, and otherwise
 * throws with the missing ID's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import app.res.R;
import androidx.viewbinding.ViewBindings;

public final class ToolbarLayoutBinding3 implements ViewBinding {
    private final RelativeLayout root;
    public final LinearLayout headerLayout;
    public final FrameLayout leftFrame;
    public final FrameLayout rightFrame;
    public final Toolbar toolbar;

    private ToolbarLayoutBinding3(RelativeLayout root, LinearLayout headerLayout, FrameLayout leftFrame, FrameLayout rightFrame, Toolbar toolbar) {
        this.root = root;
        this.headerLayout = headerLayout;
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ToolbarLayoutBinding3 inflate(@NonNull LayoutInflater inflater) {
        // Passing null and false means no parent shapes the layout parameters and nothing is
        // attached; the caller adds the root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarLayoutBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflation lets the parent shape the layout parameters; addView follows only on
        // request and then needs a non-null parent.
        View root = inflater.inflate(R.layout.toolbar_layout3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarLayoutBinding3 bind(@NonNull View root) {
        int id;
        // Checks run header, left, right, toolbar; the first null ends the block with id still set
        // to that child, so later children are not searched.
        missingId: {
            id = R.id.toolbar_layout_header;
            LinearLayout headerLayout = ViewBindings.findChildViewById(root, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.toolbar_layout_left;
            FrameLayout leftFrame = ViewBindings.findChildViewById(root, id);
            if (leftFrame == null) {
                break missingId;
            }

            id = R.id.toolbar_layout_right;
            FrameLayout rightFrame = ViewBindings.findChildViewById(root, id);
            if (rightFrame == null) {
                break missingId;
            }

            id = R.id.toolbar_layout_toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(root, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
            return new ToolbarLayoutBinding3((RelativeLayout) root, headerLayout, leftFrame, rightFrame, toolbar
                    );
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
