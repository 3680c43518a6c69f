/*
 * Binds the app-bar content layout, whose body holds one included layout with its own nested
 * binding. The constructor maps ten slots and passes the views and the nested binding to
 * MainContentBinding. It keeps the root LinearLayout privately and registers the nested binding as
 * contained. invalidateAll, hasPendingBindings and executeBindings each forward to the nested
 * binding too, so a rebind here also settles the included layout. No variables of this class are
 * written to views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public class AppBarContentBinding extends MainContentBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  // views
  private final LinearLayout mRootContainer;

  // variables
  private long mDirtyFlags = -1L;

  static {
    // Slot 1 is the parent of the included layout_change_period, whose binding goes into slot 2.
    // The table size of 10 matches the count given to mapBindings.
    sIncludes = new ViewDataBinding.IncludedLayouts(10);
    sIncludes.setIncludes(1, new String[] {"layout_change_period"}, new int[] {2}, new int[] {ResourceIdsPrimary.layout_change_period});
    sViewsWithIds = new SparseIntArray();
    // Slots 3 to 9 are found by id. Slots 0 and 1 have no entry here and come from the layout's
    // binding tags.
    sViewsWithIds.put(ResourceIds.coordinatorLayout, 3);
    sViewsWithIds.put(ResourceIds.toolbar, 4);
    sViewsWithIds.put(ResourceIds.headerText, 5);
    sViewsWithIds.put(ResourceIds.contentFrame, 6);
    sViewsWithIds.put(ResourceIds.separatorView, 7);
    sViewsWithIds.put(ResourceIds.floatingActionButton, 8);
    sViewsWithIds.put(ResourceIds.footerLayout, 9);
  }

  public AppBarContentBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private AppBarContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 gives the base class one observable slot, which onFieldChange handles as local field
    // 0.
    super(bindingComponent, root, 1
        , (LinearLayout) bindings[9], (TextView) bindings[5], (LinearLayout) bindings[1], (FloatingActionButton) bindings[8]
        , (FrameLayout) bindings[6], (CoordinatorLayout) bindings[3], (Toolbar) bindings[4], (ImageTextBinding) bindings[2]
        , (View) bindings[7]);
    this.bodyLayout.setTag(null);
    this.mRootContainer = (LinearLayout) bindings[0];
    this.mRootContainer.setTag(null);
    // Registers the nested binding as contained in this one, so its rebinds are driven from here.
    setContainedBinding(this.toolbarBinding);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 marks a full invalidation; 0x1 is set only when local field 0 reports a change.
        mDirtyFlags = 0x2L;
    }
    toolbarBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // A pending change in the nested binding counts as pending here too, even when this binding's
    // own flags are clear.
    if (toolbarBinding.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onItemChanged((ImageTextBinding) object, fieldId);
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }

    // Runs the included layout's pending bindings within the same pass.
    ViewDataBinding.executeBindingsOn(toolbarBinding);
  }

  private boolean onItemChanged(ImageTextBinding ImageTextBinding, int fieldId) {
    switch (fieldId) {
      // Only field id 0 marks this binding dirty. Any other id returns false and requests no
      // rebind.
      case 0 :
        {
          synchronized(this) {
              mDirtyFlags |= 0x1L;
          }
          return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No BR ids are mapped; variables are set through the typed setters.
    return false;
  }
}
