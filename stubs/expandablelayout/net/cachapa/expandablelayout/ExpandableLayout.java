// Stand-in for the ExpandableLayout library view (net.cachapa.expandablelayout), which Maven does not
// serve: a FrameLayout that shows its content when expanded and hides it when collapsed, without
// animation. Only the members the app calls.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {
    private boolean expanded;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand(boolean animate) {
        expanded = true;
        setVisibility(View.VISIBLE);
    }

    public void collapse(boolean animate) {
        expanded = false;
        setVisibility(View.GONE);
    }
}
