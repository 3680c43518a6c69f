/*
 * Binds a RelativeLayout holding a content LinearLayout and a toolbar below it. bind checks the
 * content layout first, then the toolbar, and throws with the id of whichever is missing first.
 * The inflate overloads inflate detached, attach on request and pass the view to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ToolbarContainerBinding2 implements ViewBinding {

    public final LinearLayout content;
    /**
     * The RelativeLayout passed to bind, returned by getRoot.
     */
    private final RelativeLayout root;

    public final Toolbar toolbar;

    private ToolbarContainerBinding2(RelativeLayout relativeLayout, LinearLayout linearLayout, Toolbar toolbar) {
        this.root = relativeLayout;
        this.content = linearLayout;
        this.toolbar = toolbar;
    }

    public static ToolbarContainerBinding2 bind(View view) {
        int id = AppResourceIds.ResourceIds.toolbar_container_content;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (linearLayout != null) {
            id = AppResourceIds.ResourceIds.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                // The root is cast to RelativeLayout, so any other root type throws
                // ClassCastException even when both children exist.
                return new ToolbarContainerBinding2((RelativeLayout) view, linearLayout, toolbar);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ToolbarContainerBinding2 inflate(LayoutInflater layoutInflater) {
        // With no parent, the layout_ attributes on the layout's root element are not turned into
        // layout parameters, and the view is returned unattached.
        return inflate(layoutInflater, null, false);
    }

    public static ToolbarContainerBinding2 inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated detached and added only when attachToParent is true, so bind always sees the inflated root.
        // attachToParent true needs a non-null viewGroup.
        View root = layoutInflater.inflate(AppResourceIds.ResourceIdsPrimary.toolbar_container, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.root;
    }
}
