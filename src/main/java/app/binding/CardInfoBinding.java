/*
 * Concrete data binding for a card list item whose layout binds no variables. The constructor maps
 * the root and five child views, hands them to the ListItemBinding3 base and schedules one rebind.
 * The dirty flag follows the usual ViewDataBinding cycle: invalidateAll sets it and requests a
 * rebind, and executeBindings clears it. No view is ever written, because nothing is bound.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

/**
 * Data binding for a card list item without bound variables.
 */
public class CardInfoBinding extends ListItemBinding3 {

  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
  private static final SparseIntArray VIEW_IDS = new SparseIntArray();
  static {
    // Each child id maps to its slot in the bindings array. Slot 0 is the root, so mapBindings
    // below is asked for 6 slots.
    VIEW_IDS.put(ResourceIds.card_view_card_info, 1);
    VIEW_IDS.put(ResourceIds.imageView_card_info, 2);
    VIEW_IDS.put(ResourceIds.item_type, 3);
    VIEW_IDS.put(ResourceIds.item_type_of_operation, 4);
    VIEW_IDS.put(ResourceIds.item_data, 5);
  }
  private final CardView mboundView0;

  public CardInfoBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, VIEW_IDS));
  }
  private CardInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's parameter order, not the slot order, so slot 4 is
    // passed before slot 3.
    super(bindingComponent, root, 0
      , (ImageView) bindings[1]
      , (TextView) bindings[2]
      , (TextView) bindings[4]
      , (TextView) bindings[3]
      , (ImageView) bindings[5]
      );
    this.mboundView0 = (CardView) bindings[0];
    // Clears the layout's tag on the root card, after which setRootTag stores this binding on the
    // root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit is enough because there are no variables. It is assigned rather than ORed.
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
    // Local field count is 0, so no observable is ever registered and no change can arrive.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only clears the flags, since there is no bound value to push into any view.
      mDirtyFlags = 0;
    }
  }
  /**
   * Every bit starts set, so hasPendingBindings reports true until the first executeBindings runs.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No BR ids are mapped; variables are set through the typed setters.
    return false;
  }
}
