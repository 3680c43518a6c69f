/*
 * Binds a small ConstraintLayout that holds an anchor view and a Guideline, both required. inflate
 * creates the layout and passes the root to bind. bind looks up the anchor first and then the
 * guideline, and throws, naming whichever is missing first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import app.R;
import androidx.viewbinding.ViewBindings;

public final class GuidelineBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final View anchorView;

    public final Guideline guideline;

    private GuidelineBinding(ConstraintLayout rootView, View anchorView, Guideline guideline) {
        this.rootView = rootView;
        this.anchorView = anchorView;
        this.guideline = guideline;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static GuidelineBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout parameters only. The root is attached afterwards on request,
        // so a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.guideline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GuidelineBinding bind(View rootView) {
        // Each lookup keeps its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.anchor_view;
            // Kept as a plain View, so any view type under this id is accepted, while the
            // guideline below is cast and must be a Guideline.
            View anchorView = ViewBindings.findChildViewById(rootView, id);
            if (anchorView != null) {
                id = R.id.guideline;
                Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                if (guideline != null) {
                    return new GuidelineBinding((ConstraintLayout) rootView, anchorView, guideline);
                }
            }
            break missingId;
        }
        // Reached only through the break, when id holds the missing view's id; getResourceName
        // turns it into a full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
