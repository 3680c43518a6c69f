/*
 * Wraps the chart screen layout as a data binding that binds no variables and only exposes fixed
 * view references. The public constructor has mapBindings collect six views into an array, and the
 * private constructor passes them by index to the ChartFragmentBinding superclass and then marks
 * the binding dirty. The only state is pendingFlags, guarded by the instance lock: invalidateAll
 * sets it, executeBindings clears it, and hasPendingBindings reports whether it is nonzero.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;

import app.res.ResourceIds;

/**
 * Binding layout for chart screen.
 *
 * <p>Provides fixed view references for charts and recycler view without view model wiring.</p>
 */
public class ChartScreenBindingImpl extends ChartFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdToIndex;

    /**
     * Starts at -1 (all bits set), so hasPendingBindings reports true until the first
     * executeBindings, even before invalidateAll runs.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdToIndex = new SparseIntArray();
        // Indexes 1 to 5 receive the views found by these IDs; index 0 is left for the root view,
        // which the private constructor reads as the NestedScrollView.
        viewIdToIndex.put(ResourceIds.chart_top_layout, 1);
        viewIdToIndex.put(ResourceIds.chart_frame_layout, 2);
        viewIdToIndex.put(ResourceIds.bar_chart, 3);
        viewIdToIndex.put(ResourceIds.chart_bottom_layout, 4);
        viewIdToIndex.put(ResourceIds.chart_recycler_view, 5);
    }

    /**
     * Creates layout binding instance.
     *
     * @param bindingComponent data-binding component
     * @param rootView root view
     */
    public ChartScreenBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View rootView) {
        // Six slots match indexes 0 to 5. includedLayouts is null, so no included child bindings
        // are mapped.
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 6, includedLayouts, viewIdToIndex));
    }
    private ChartScreenBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View rootView, @NonNull Object[] variables) {
        super(bindingComponent, rootView, 0
            , (LinearLayout) variables[4]
            , (LinearLayout) variables[1]
            , (FrameLayout) variables[2]
            , (NestedScrollView) variables[0]
            , (BarChart) variables[3]
            , (RecyclerView) variables[5]
            );
        // Clears the binding tag that mapping relied on, now that the root view sits in index 0.
        this.scrollContainer.setTag(null);

        setRootTag(rootView);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.pendingFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingFlags = 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so executing only clears the dirty flags; without this step
            // hasPendingBindings would keep returning true.
            this.pendingFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
