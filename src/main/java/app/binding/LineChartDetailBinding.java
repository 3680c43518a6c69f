/*
 * Binds a detail screen with a toolbar, a scrollable line chart and a condition text, and embeds
 * two included bindings, periodArea and freeUserTransition. A long of dirty bits records what must
 * be redrawn: setModel, invalidateAll and changes reported by the included bindings set bits.
 * executeBindings takes and clears the bits, writes the model's condition into conditionText, then
 * runs both included bindings. Change events for the included bindings arrive at onFieldChange
 * under local field IDs 0 and 1.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.github.mikephil.charting.charts.LineChart;

import app.model.DetailItem;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public class LineChartDetailBinding extends DetailBaseBinding {
  /**
   * Ten slots from mapBindings: slot 1 hosts the includes placed in slots 3 and 4, and slots 5 to
   * 9 take the views listed in bindingViewIds.
   */
  private static final ViewDataBinding.IncludedLayouts bindingIncludes =
      new ViewDataBinding.IncludedLayouts(10);
  private static final SparseIntArray bindingViewIds;
  /**
   * Bit 0x1 marks a periodArea change, 0x2 a freeUserTransition change, 0x4 a new model and 0x8 a
   * full invalidation; -1 sets every bit until the constructor calls invalidateAll.
   */
  private long mDirtyFlags = -1L;
  @NonNull
  private final RelativeLayout mboundView0;
  @NonNull
  private final LinearLayout mboundView1;

  static {
    bindingIncludes.setIncludes(1, new String[]{"layout_row_grid", "view_transition_for_free_user"},
        new int[]{3, 4},
        new int[]{ResourceIdsPrimary.layout_period_area, ResourceIdsPrimary.view_transition_for_free_user});
    bindingViewIds = new SparseIntArray();
    bindingViewIds.put(ResourceIds.detailToolbar, 5);
    bindingViewIds.put(ResourceIds.chartScrollView, 6);
    bindingViewIds.put(ResourceIds.chartLabel, 7);
    bindingViewIds.put(ResourceIds.lineChart, 8);
    bindingViewIds.put(ResourceIds.chartFrame, 9);
  }

    public LineChartDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, bindingIncludes,
        bindingViewIds));
  }
  private LineChartDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 is the local field count, matching IDs 0 and 1 handled in onFieldChange.
    super(bindingComponent, root, 2
        , (RowGridBinding) bindings[3], (LineChart) bindings[8]
        , (ScrollView) bindings[6], (Toolbar) bindings[5]
        , (FrameLayout) bindings[9], (TextView) bindings[7]
        , (TextView) bindings[2], (FreeUserTransitionBinding) bindings[4]
        );
    setContainedBinding(this.periodArea);
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Clears the layout tag that mapBindings read to locate this view.
    this.mboundView0.setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.conditionText.setTag(null);
    setContainedBinding(this.freeUserTransition);
    setRootTag(root);
    invalidateAll();
  }

  @Override
    public void invalidateAll() {
    synchronized(this) {
            // Only 0x8 is set, which still reloads the condition text because the 0xc test in
            // executeBindings includes it; the included bindings are invalidated separately just
            // after.
            mDirtyFlags = 0x8L;
    }
    periodArea.invalidateAll();
    freeUserTransition.invalidateAll();
        requestRebind();
  }

  @Override
    public boolean hasPendingBindings() {
    synchronized(this) {
        // Own bits first, then each included binding, so pending work in any of the three reports
        // true.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (periodArea.hasPendingBindings()) {
        return true;
    }
    if (freeUserTransition.hasPendingBindings()) {
        return true;
    }
    return false;
  }

    @Override
    public void setModel(@Nullable DetailItem Model) {
        this.mModel = Model;
        synchronized(this) {
            // Sets the model bit before requesting a rebind, so the next executeBindings reloads
            // the condition text.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is periodArea and 1 is freeUserTransition; any other ID returns
                // false.
                return onChangeSetting((RowGridBinding) object, fieldId);
        case 1 :
                return onChangeFreeUserTransition((FreeUserTransitionBinding) object, fieldId);
        }
        return false;
    }
    // fieldId 0 means any property of the included binding changed
    private boolean onChangeSetting(RowGridBinding Setting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFreeUserTransition(FreeUserTransitionBinding FreeUserTransition, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Copy and clear under the lock, so a change made while binding runs sets fresh bits for
        // the next pass instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    String model_getCondition = null;
    DetailItem model = mModel;

    // 0xc is 0x4 | 0x8: a new model or a full invalidation reloads the text, while a change from
    // an included binding alone (0x1 or 0x2) leaves conditionText untouched.
    if ((dirtyFlags & 0xcL) != 0) {

        // With no model the text stays null and null is passed to setText.
        if (model != null) {
            // read model.getCondition(context)
            model_getCondition = model.getCondition(getRoot().getContext());
        }
    }
    if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindingAdapter.setText(this.conditionText, model_getCondition);
    }
    ViewDataBinding.executeBindingsOn(this.periodArea);
    ViewDataBinding.executeBindingsOn(this.freeUserTransition);
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
