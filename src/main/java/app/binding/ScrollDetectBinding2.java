/*
 * Binds a scroll detect layout whose views have no binding expressions: mapBindings fills ten
 * slots, slot 0 with the root layout and slots 1 to 9 from viewsWithIds, and the constructor
 * passes slots 1 to 9 to the parent class. With no observed fields, the dirty flag only tracks
 * whether a pass is pending, and executeBindings simply clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.obsavan.android.customview.ScrollDetectView;

import app.res.ResourceIds;

public class ScrollDetectBinding2 extends ScrollDetectBinding {
  private static final IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(ResourceIds.scrollDetectView, 1);
    viewsWithIds.put(ResourceIds.scrollDetectFirstImage, 2);
    viewsWithIds.put(ResourceIds.scrollDetectSecondImage, 3);
    viewsWithIds.put(ResourceIds.scrollDetectSeparator, 4);
    viewsWithIds.put(ResourceIds.scrollDetectFirstLayout, 5);
    viewsWithIds.put(ResourceIds.scrollDetectSecondLayout, 6);
    viewsWithIds.put(ResourceIds.scrollDetectFirstText, 7);
    viewsWithIds.put(ResourceIds.scrollDetectSecondText, 8);
    viewsWithIds.put(ResourceIds.scrollDetectThirdText, 9);
  }
  private final ConstraintLayout rootLayout;

  public ScrollDetectBinding2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
  }
  private ScrollDetectBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No observed slots are declared, which matches onFieldChange reporting no change for any
    // input.
    super(bindingComponent, root, 0
        , (ScrollDetectView) bindings[1]
        , (View) bindings[4]
        , (ImageView) bindings[2]
        , (LinearLayout) bindings[5]
        , (TextView) bindings[9]
        , (LinearLayout) bindings[6]
        , (TextView) bindings[8]
        , (TextView) bindings[7]
        , (ImageView) bindings[3]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets the single bit 0x1, so hasPendingBindings stays true until the first executeBindings
    // clears it.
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
    return false;
  }

  @Override
  protected void executeBindings() {
    // Nothing is written to the views; clearing the flags is the whole pass.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  /**
   * The all-ones start value is replaced by invalidateAll in the constructor.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No BR ids are mapped; variables are set through the typed setters.
    return false;
  }
}
