/*
 * Wraps a layout with a FrameLayout root holding a header RelativeLayout, a body LinearLayout, an
 * ExpandableListView and a Button, all required. inflate builds the tree detached and hands it to
 * bind. bind looks the four children up in order, builds the holder when all four exist, and
 * otherwise throws naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds.ResourceIds;
import app.res.AppResourceIds.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ExpandableBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final Button submitButton;
    public final LinearLayout bodyLayout;
    public final RelativeLayout headerLayout;
    public final ExpandableListView expandableList;

    private ExpandableBinding(FrameLayout frameLayout, RelativeLayout relativeLayout, LinearLayout linearLayout, ExpandableListView elv, Button button) {
        this.rootView = frameLayout;
        this.headerLayout = relativeLayout;
        this.bodyLayout = linearLayout;
        this.expandableList = elv;
        this.submitButton = button;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates detached and adds to viewGroup only when attachToParent is true, so viewGroup may be null only
     * if attachToParent is false.
     */
    public static ExpandableBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed so the root gets layout parameters for it, even when it is not
        // attached.
        View root = layoutInflater.inflate(ResourceIdsPrimary.layoutExpandable, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static ExpandableBinding bind(View view) {
        // The header is found under ResourceIds.buttonLayout, the same id ScrollBinding uses for
        // its content layout. Only its position in the constructor call places it in headerLayout.
        int id = ResourceIds.buttonLayout;
        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
        if (relativeLayout != null) {
            id = ResourceIds.expandableBody;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (linearLayout != null) {
                id = ResourceIds.expandableList;
                ExpandableListView elv = (ExpandableListView) ViewBindings.findChildViewById(view, id);
                if (elv != null) {
                    // Found under ResourceIds.actionButton and cast to Button, so a view of
                    // another class under that id throws ClassCastException.
                    id = ResourceIds.actionButton;
                    Button button = (Button) ViewBindings.findChildViewById(view, id);
                    if (button != null) {
                        // The root is cast to FrameLayout only after all four lookups succeed.
                        return new ExpandableBinding((FrameLayout) view, relativeLayout, linearLayout, elv, button);
                    }
                }
            }
        }
        // id holds the last id tried. For example, if the body is found but the list is not, the
        // message names expandableList.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
