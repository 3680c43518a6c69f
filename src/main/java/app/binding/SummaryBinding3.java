/*
 * Declares the abstract data-binding type for a summary view: one plain View and six text views
 * held as public final fields and supplied by a concrete subclass, with localFieldCount passed to
 * ViewDataBinding for field tracking. It has no inflate or bind methods of its own.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SummaryBinding3 extends ViewDataBinding {

    public final View headerView;

    public final TextView titleView;

    public final TextView valueView;

    public final TextView changeView;

    public final TextView labelView;

    public final TextView noteView;

    public final TextView footerView;

    protected SummaryBinding3(Object bindingComponent, View root, int localFieldCount,
                        View headerView, TextView titleView, TextView valueView, TextView changeView,
                        TextView labelView, TextView noteView, TextView footerView) {
        super(bindingComponent, root, localFieldCount);
        this.headerView = headerView;
        this.titleView = titleView;
        this.valueView = valueView;
        this.changeView = changeView;
        this.labelView = labelView;
        this.noteView = noteView;
        this.footerView = footerView;
    }
}
