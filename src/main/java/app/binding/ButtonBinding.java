/*
 * Wraps a layout whose root is a LinearLayout holding one required MaterialButton. inflate builds
 * the view tree detached, adds it to the parent only on request, and passes it to bind, which
 * looks up the button and builds the holder or throws with the missing id's name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.res.AppResourceIds.ResourceIds;
import app.res.AppResourceIds.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ButtonBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final MaterialButton actionButton;

    private ButtonBinding(LinearLayout linearLayout, MaterialButton materialButton) {
        this.rootView = linearLayout;
        this.actionButton = materialButton;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Adds the view to viewGroup only when attachToParent is true. A null viewGroup is fine only when attachToParent is
     * false.
     */
    public static ButtonBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed even with attachToRoot false so the root's XML layout parameters
        // are created for that parent's type.
        View root = layoutInflater.inflate(ResourceIdsPrimary.layoutButton, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static ButtonBinding bind(View view) {
        // id is kept in a local so the exception at the end can name the view that was not found.
        int id = ResourceIds.buttonAction;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
        if (materialButton != null) {
            // The root is cast only after the button is found, so a root of another type throws
            // ClassCastException rather than the NullPointerException below.
            return new ButtonBinding((LinearLayout) view, materialButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
