/*
 * Binds a layout that has no data variables. The constructor maps seven views into an array, hands
 * them to ButtonBaseBinding and tags the root so the binding can be looked up from it. A single
 * dirty-flag field tracks whether a rebind is pending. executeBindings only clears that flag,
 * because nothing is pushed into the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import app.res.ResourceIds;

public class ActionButtonBinding extends ButtonBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  // variables

  private long mDirtyFlags = -1L;

  static {
    // There are no included layouts, so mapBindings gets null for them.
    sIncludes = null;
    // Maps each view id to its slot in the bindings array. Slot 0 has no entry here; mapBindings
    // fills it from the layout's binding tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.rightBottomSpace, 1);
    sViewsWithIds.put(ResourceIds.rightLayout, 2);
    sViewsWithIds.put(ResourceIds.rightTopSpace, 3);
    sViewsWithIds.put(ResourceIds.rightTitleTextView, 4);
    sViewsWithIds.put(ResourceIds.leftIconImageView, 5);
    sViewsWithIds.put(ResourceIds.leftLayout, 6);
  }

  public ActionButtonBinding(DataBindingComponent bindingComponent, View root) {
    // The 7 must cover the highest slot used below (6) plus one.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ActionButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (MaterialButton) bindings[5], (View) bindings[1], (Space) bindings[6], (ConstraintLayout) bindings[2]
        , (ConstraintLayout) bindings[0], (TextView) bindings[4], (TextView) bindings[3]);
    // Clears the binding tag that mapBindings relied on, now that the view is held in a field.
    this.leftLayout.setTag(null);
    setRootTag(root);
    // The flag field starts at -1 (every bit set), so hasPendingBindings is true until the first
    // pass. This call sets just the 0x1 bit and schedules that pass.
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
    // With nothing to bind, clearing the flags is the whole pass. Afterwards hasPendingBindings
    // returns false until invalidateAll runs again.
    synchronized(this) {
        mDirtyFlags = 0;
    }

  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No BR ids are mapped; variables are set through the typed setters.
    return false;
  }
}
