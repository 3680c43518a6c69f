/*
 * Data binding that writes a HouseholdIncomeViewModel's income text into a TextView inside a
 * LinearLayout root. setModel registers the model as observed local field 0, stores it in the
 * inherited mModel, marks it dirty and requests a rebind. Property change callbacks from the model
 * set further dirty bits through onFieldChange. executeBindings swaps out the dirty word under the
 * lock. Whenever any of the three bits is set, it reads getIncomeText and pushes the result to the
 * text view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.model.HouseholdIncomeViewModel;

/**
 * Data binding that shows the income text of a {@link HouseholdIncomeViewModel}.
 */
public class TextItemBinding3 extends SheetBinding {

  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
  /**
   * No views are looked up by id. Both slots, the root and the text view, come from the layout's
   * binding tags.
   */
  private static final SparseIntArray VIEW_IDS = null;
  private final LinearLayout mboundView0;
  private final TextView mboundView1;

  public TextItemBinding3(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, INCLUDES, VIEW_IDS));
  }
  private TextItemBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // localFieldCount is 1 because the model is the only observed field.
    super(bindingComponent, root, 1
      );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 2 alone marks a full rebind. The 0x7 mask in executeBindings includes it, so the
        // text is refreshed even with no model change.
        mDirtyFlags = 0x4L;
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
    switch (localFieldId) {
      case 0 :
        return onChangeItemField((HouseholdIncomeViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeItemField(HouseholdIncomeViewModel ViewModel, int fieldId) {
    // Field id 0 reports that any property changed, and it dirties bit 0.
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 15) {
      synchronized(this) {
              mDirtyFlags |= 0x2L;
      }
      return true;
    }
    // Any other field id returns false, so the change is ignored and no rebind follows.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and then clearing under the lock lets changes that arrive during this pass set
      // fresh bits for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String incomeTextItemField = null;
    // Read once into a local so the whole pass works with one model, even if setModel runs
    // meanwhile.
    HouseholdIncomeViewModel itemField = mModel;

    if ((dirtyFlags & 0x7L) != 0) {
      // A null model leaves the text null, and that null is what setText receives.
      if (itemField != null) {
        incomeTextItemField = itemField.getIncomeText();
      }
    }
    if ((dirtyFlags & 0x7L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView1, incomeTextItemField);
    }
  }

  @Override
  public void setModel(HouseholdIncomeViewModel item) {
    // Moves observation from any previous model to this one before storing it, so change callbacks
    // come only from the current model.
    updateRegistration(0, item);
    this.mModel = item;
    synchronized(this) {
      // Only bit 0 is set, and the 0x7 mask in executeBindings still picks it up.
      mDirtyFlags |= 0x1L;
    }
    // Reports the property change to this binding's own listeners before scheduling the rebind.
    notifyPropertyChanged(34);
    super.requestRebind();
  }
  // bit 0: item, bit 1: item's income text, bit 2: full rebind requested
  private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No BR ids are mapped; variables are set through the typed setters.
    return false;
  }
}
