/*
 * Wraps a layout with a ConstraintLayout root, a required background ImageView and a required
 * Guideline. The root also serves as contentLayout, so one view is reachable through both getRoot
 * and that field. inflate builds the tree detached and passes it to bind, which checks the two
 * children in order and throws, naming the first missing id, when either is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds.ResourceIds;
import app.res.AppResourceIds.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class GuidelineBinding3 implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout contentLayout;
    public final ImageView backgroundImage;
    public final Guideline guideline;

    private GuidelineBinding3(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ImageView imageView, Guideline guideline2) {
        this.rootView = constraintLayout;
        this.contentLayout = constraintLayout2;
        this.backgroundImage = imageView;
        this.guideline = guideline2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates detached and adds to viewGroup only when attachToParent is true.
     */
    public static GuidelineBinding3 inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed so the root's layout parameters fit it, whether or not it is
        // attached.
        View root = layoutInflater.inflate(ResourceIdsPrimary.layoutGuideline, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static GuidelineBinding3 bind(View view) {
        // Unlike the other bind methods here, the root is cast before any lookup. A root of
        // another type throws ClassCastException before any child is searched.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        int id = ResourceIds.guidelineBackground;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = ResourceIds.guidelineLine;
            // A Guideline is a child view of its ConstraintLayout, so it is found like any other
            // child.
            Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, id);
            if (guideline != null) {
                // The same object is passed twice, so contentLayout and rootView always refer to
                // one view.
                return new GuidelineBinding3(constraintLayout, constraintLayout, imageView, guideline);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
