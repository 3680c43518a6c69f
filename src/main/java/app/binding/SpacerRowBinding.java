/*
 * Binds a spacer row: a LinearLayout root in slot 0, plus a Space, a TextView and an ImageView
 * mapped by resource ID into slots 1 to 3. No observables or variables are registered, so
 * executeBindings only clears the dirty flags. hasPendingBindings reports true from construction
 * until that first bind runs.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds;

public class SpacerRowBinding extends BaseIconBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Each ID maps to the slot the private constructor casts; changing an index here without
   * changing the cast there puts the wrong view in a field or fails the cast.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  @NonNull
  private final android.widget.LinearLayout container;

  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds.put(AppResourceIds.ResourceIds.spacer_row_space, 1);
    sViewsWithIds.put(AppResourceIds.ResourceIds.spacer_row_text, 2);
    sViewsWithIds.put(AppResourceIds.ResourceIds.spacer_row_icon, 3);
  }

  public SpacerRowBinding(@NonNull DataBindingComponent bindingComponent,
          @NonNull View root) {
    // Four slots: the root plus the three mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private SpacerRowBinding(DataBindingComponent bindingComponent,
          View root, Object[] bindings) {
    // Zero observable slots, so no model is registered and onFieldChange below ignores every
    // change.
    super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.Space) bindings[1]
            , (android.widget.TextView) bindings[2]
    );
    this.container = (android.widget.LinearLayout) bindings[0];
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This single bit only marks that a bind is pending, since executeBindings has no views to
      // update.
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
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int index, Object observable, int indirectId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No BR ids are mapped; variables are set through the typed setters.
    return false;
  }
}
