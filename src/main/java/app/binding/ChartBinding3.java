/*
 * Data-binding class for a chart layout that declares no variables. The constructor maps the
 * inflated tree into a ten-slot array, passes the views up to ChartListBinding and marks itself
 * dirty. executeBindings only clears the dirty flags, so it writes nothing into the views and each
 * rebind does nothing beyond that bookkeeping.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import com.github.mikephil.charting.charts.BarChart;

public class ChartBinding3 extends ChartListBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the bindings array, covering slots 1 to 9. Slot 0 has no id
     * entry.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts with every bit set, and the constructor's invalidateAll narrows it to 0x1. Any
     * non-zero value counts as a pending rebind.
     */
    private long dirtyFlags = -1L;

    static {
        sViewsWithIds.put(ResourceIds.scrollView, 1);
        sViewsWithIds.put(ResourceIds.switch_data, 2);
        sViewsWithIds.put(ResourceIds.layout_switch, 3);
        sViewsWithIds.put(ResourceIds.chart, 4);
        sViewsWithIds.put(ResourceIds.btn_toggle_gradient, 5);
        sViewsWithIds.put(ResourceIds.btn_toggle_positive, 6);
        sViewsWithIds.put(ResourceIds.tv_positive_pct, 7);
        sViewsWithIds.put(ResourceIds.tv_negative_pct, 8);
        sViewsWithIds.put(ResourceIds.btnContainer, 9);
    }

    public ChartBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, sViewsWithIds));
    }

    private ChartBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the order the superclass constructor takes its parameters, not in
        // index order. The 0 is the local field count, which fits onFieldChange never reporting a
        // change.
        super(bindingComponent, root, 0,
                (BarChart) bindings[4],
                (TextView) bindings[2],
                (RecyclerView) bindings[7],
                (TextView) bindings[6],
                (TextView) bindings[9],
                (TextView) bindings[8],
                (LinearLayout) bindings[5],
                (LinearLayout) bindings[1],
                (FrameLayout) bindings[3],
                (NestedScrollView) bindings[0]);
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // hasPendingBindings and executeBindings take the same lock, so a reset here and a clear
        // there cannot interleave on the shared flags.
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Schedules executeBindings, which only clears the flags set here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
