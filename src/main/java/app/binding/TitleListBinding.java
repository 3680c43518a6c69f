/*
 * Concrete data binding for a titled list layout that binds no variables. The constructor maps the
 * root, the title text and the recycler list into three slots, passes them to EmptyListBinding and
 * queues one rebind. After that, invalidateAll sets the single dirty bit and executeBindings
 * clears it without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

/**
 * Data binding for a titled list layout without bound variables.
 */
public class TitleListBinding extends EmptyListBinding {

  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
  private static final SparseIntArray VIEW_IDS = new SparseIntArray();
  static {
    // Slot 0 is the root, so the title goes to 1 and the list to 2, giving mapBindings a count of
    // 3.
    VIEW_IDS.put(ResourceIds.list_title, 1);
    VIEW_IDS.put(ResourceIds.title_list, 2);
  }

  public TitleListBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_IDS));
  }
  private TitleListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The order follows the base constructor: the root, then the list from slot 2, then the title
    // from slot 1.
    super(bindingComponent, root, 0
      , (ConstraintLayout) bindings[0]
      , (RecyclerView) bindings[2]
      , (TextView) bindings[1]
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
    // With no observed fields, this never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  /**
   * Every bit starts set, so pending bindings are reported until the first pass.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No BR ids are mapped; variables are set through the typed setters.
    return false;
  }
}
