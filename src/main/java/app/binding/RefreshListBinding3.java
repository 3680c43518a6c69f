/*
 * Concrete data binding for a list inside a swipe-refresh layout, where the layout binds no
 * variables. The constructor maps three slots (root, refresh layout and list), passes them to
 * RefreshListBinding2 and queues one rebind. After that, the dirty flag only flips between being
 * set by invalidateAll and cleared by executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.ResourceIds;

/**
 * Data binding for a swipe-refresh list layout without bound variables.
 */
public class RefreshListBinding3 extends RefreshListBinding2 {

  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
  private static final SparseIntArray VIEW_IDS = new SparseIntArray();
  static {
    // Slot 0 is reserved for the root, so the highest slot is 2 and mapBindings gets a count of 3.
    VIEW_IDS.put(ResourceIds.refresh_layout, 1);
    VIEW_IDS.put(ResourceIds.refresh_list, 2);
  }

  public RefreshListBinding3(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_IDS));
  }
  private RefreshListBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passed in the base constructor's order: the root, then the list from slot 2, then the
    // refresh layout from slot 1.
    super(bindingComponent, root, 0
      , (LinearLayout) bindings[0]
      , (RecyclerView) bindings[2]
      , (SwipeRefreshLayout) bindings[1]
      );
    // contentLayout is the root from slot 0. Its tag is cleared before setRootTag stores this
    // binding on it.
    this.contentLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Zero local fields are registered, so no change is ever reported.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  /**
   * Every bit starts set, so hasPendingBindings is true before the first pass.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No BR ids are mapped; variables are set through the typed setters.
    return false;
  }
}
