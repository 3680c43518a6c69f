/*
 * Binds a chart panel layout whose root is a RelativeLayout, handing its content layout, two text
 * views, pie chart and icon to ChartPanelBinding. The views are located once, by ID, into a
 * six-slot array and never change. There are no variables, so executeBindings only clears the
 * dirty bit.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class PieChartBinding extends ChartPanelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each ID gets a fixed slot from 1 to 5, and slot 0 is the tagged root. The private
        // constructor reads the slots back by index, so a new view needs both a slot here and a
        // larger array size in the public constructor.
        sViewsWithIds.put(ResourceIds.chart_content_layout, 1);
        sViewsWithIds.put(ResourceIds.chart_value_text, 2);
        sViewsWithIds.put(ResourceIds.chart_label_text, 3);
        sViewsWithIds.put(ResourceIds.chart_icon, 4);
        sViewsWithIds.put(ResourceIds.pie_chart, 5);
    }

    public PieChartBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PieChartBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order, not slot order. Slot 3
        // (chart_label_text) goes before slot 2 (chart_value_text), and slot 5 (pie_chart) goes
        // before slot 4 (chart_icon).
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (com.github.mikephil.charting.charts.PieChart) bindings[5]
            , (android.widget.ImageView) bindings[4]
            );
        // Only the root has its tag cleared, because the other five views were found by ID rather
        // than by tag.
        this.panelLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

        @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

            @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        // No observable fields are registered (the count passed up is 0), so no field change ever
        // asks for a rebind.
        return false;
    }

        @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {  
        boolean variableSet = true;
                return variableSet;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
