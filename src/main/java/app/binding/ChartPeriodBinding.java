/*
 * Concrete data binding for a chart layout that embeds an included layout, bound through
 * RowGridBinding, beside a line chart. The constructor maps four slots: root, relative layout, the
 * include and the chart. It passes them to ChartLayoutBinding and registers the include as a
 * contained binding. invalidateAll and hasPendingBindings also reach into the included binding,
 * and executeBindings runs the include's pending work after clearing its own flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.LineChart;

import res.AppResourceIdsPrimary;
import app.res.ResourceIds;

/**
 * Data binding for a chart layout that includes the period area layout.
 */
public class ChartPeriodBinding extends ChartLayoutBinding {

  /**
   * Four slots: 0 is the root, 1 the relative layout, 2 the included binding and 3 the chart.
   */
  private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(4);
  private static final SparseIntArray VIEW_IDS;
  static {
    VIEW_IDS = new SparseIntArray();
    VIEW_IDS.put(ResourceIds.line_chart, 3);
    // Slot 1 holds an include tagged layout_row_grid. Its binding goes into slot 2 and it inflates
    // layout_period_area.
    INCLUDES.setIncludes(1, new String[] {"layout_row_grid"}, new int[] {2}, new int[] {AppResourceIdsPrimary.layout_period_area});
  }

  public ChartPeriodBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_IDS));
  }
  private ChartPeriodBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // localFieldCount is 1 because the included binding is observed as local field 0.
    super(bindingComponent, root, 1
      , (RelativeLayout) bindings[1]
      , (LineChart) bindings[3]
      , (RowGridBinding) bindings[2]
      , (LinearLayout) bindings[0]
      );
    this.topLayout.setTag(null);
    // Links the included binding to this one so that its rebind requests are routed through this
    // binding.
    setContainedBinding(this.contentBinding);
    this.bottomLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    // Invalidating the include as well makes the next pass rebuild both.
    contentBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work inside the include counts as pending here, so anyone waiting on this binding
    // also waits for it.
    if (contentBinding.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangePeriodArea((RowGridBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangePeriodArea(RowGridBinding ContentBinding, int fieldId) {
    // Field id 0 is the catch-all id sent when any property of the include changes. Any other id
    // is ignored.
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    // Only delegates to the include, because this binding writes no views of its own.
    executeBindingsOn(contentBinding);
  }
  // bit 0: included period area changed, bit 1: full rebind requested
  private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No BR ids are mapped; variables are set through the typed setters.
    return false;
  }
}
