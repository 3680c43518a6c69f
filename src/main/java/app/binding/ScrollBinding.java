/*
 * Wraps a layout with a FrameLayout root holding six required children: a NestedScrollView, a
 * title text, a RelativeLayout, a value text, a hint text and a Button. inflate builds the tree
 * detached, adds it to the parent when asked, and calls bind. bind checks the children in a fixed
 * order and builds the holder only when all six are found. Otherwise it throws, naming the first
 * missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds.ResourceIds;
import app.res.AppResourceIds.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ScrollBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final Button actionButton;
    public final RelativeLayout contentLayout;
    public final NestedScrollView scrollView;
    public final TextView valueText;
    public final TextView titleText;
    public final TextView hintText;

    /**
     * Parameters follow bind's lookup order. Three are TextView and positional, so the order of
     * title, value and hint must match bind's call.
     */
    private ScrollBinding(FrameLayout frameLayout, NestedScrollView nestedScrollView, TextView textView, RelativeLayout relativeLayout, TextView textView2, TextView textView3, Button button) {
        this.rootView = frameLayout;
        this.scrollView = nestedScrollView;
        this.titleText = textView;
        this.contentLayout = relativeLayout;
        this.valueText = textView2;
        this.hintText = textView3;
        this.actionButton = button;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflation never attaches directly. The caller's attachToParent decides whether the view is added
     * afterwards, and viewGroup must be non-null in that case.
     */
    public static ScrollBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing the parent lets the root take layout parameters for that parent type, even
        // unattached.
        View root = layoutInflater.inflate(ResourceIdsPrimary.layoutScroll, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static ScrollBinding bind(View view) {
        // The scroll view is checked first, so when it is missing no other lookup runs and the
        // message names scrollView.
        int id = ResourceIds.scrollView;
        NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(view, id);
        if (nestedScrollView != null) {
            id = ResourceIds.scrollTitle;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                // Uses ResourceIds.buttonLayout, the same id ExpandableBinding reads for its
                // header. Here the view ends up in contentLayout.
                id = ResourceIds.buttonLayout;
                RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                if (relativeLayout != null) {
                    id = ResourceIds.scrollValue;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView2 != null) {
                        id = ResourceIds.scrollHint;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView3 != null) {
                            // Shares ResourceIds.actionButton with ExpandableBinding. The result
                            // is cast to Button, so a view of another class there throws
                            // ClassCastException.
                            id = ResourceIds.actionButton;
                            Button button = (Button) ViewBindings.findChildViewById(view, id);
                            if (button != null) {
                                // The root is cast to FrameLayout only after all six lookups
                                // succeed.
                                return new ScrollBinding((FrameLayout) view, nestedScrollView, textView, relativeLayout, textView2, textView3, button);
                            }
                        }
                    }
                }
            }
        }
        // id holds the id being searched when the chain stopped. For example, with the scroll view
        // and title found but no RelativeLayout, the message names buttonLayout.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
