/*
 * Binds a money spent settings screen to a MoneySpentSettingViewModel. The constructor maps the
 * layout's views into an array, passes them to the parent class, wires five click callbacks and
 * schedules a first full pass. After that, changes arrive either through setViewModel or through
 * five observed LiveData values, each of which sets a bit in mDirtyFlags. executeBindings takes
 * and clears those bits under the lock, reads only the LiveData its bits call for, and pushes
 * visibility, text and enabled state to the views. Clicks come back through
 * _internalCallbackOnClick, which forwards them to the view model.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import net.obsavan.android.generated.callback.OnClickListener;
import net.obsavan.android.viewmodel.MoneySpentSettingViewModel;

import adapter.BindingAdapters;
import app.res.ArrayIds;
import app.res.ResourceIds;

public class MoneySpentSettingBinding2 extends MoneySpentSettingBinding implements OnClickListener.Listener {
  private static final IncludedLayouts includes = null;

  /**
   * Maps ids of views without bindings to array slots 12 to 22; the views that do have bindings
   * occupy slots 0 to 11.
   */
  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(ResourceIds.moneySpentScroll, 12);
    viewsWithIds.put(ResourceIds.moneySpentBannerIcon, 13);
    viewsWithIds.put(ResourceIds.moneySpentBannerText, 14);
    viewsWithIds.put(ResourceIds.moneySpentTitle, 15);
    viewsWithIds.put(ResourceIds.moneySpentSubtitle, 16);
    viewsWithIds.put(ResourceIds.moneySpentDisplayLabel, 17);
    viewsWithIds.put(ResourceIds.moneySpentComparisonLabel, 18);
    viewsWithIds.put(ResourceIds.moneySpentCategoryLabel, 19);
    viewsWithIds.put(ResourceIds.moneySpentCategoryHint, 20);
    viewsWithIds.put(ResourceIds.moneySpentCategoryHeader, 21);
    viewsWithIds.put(ResourceIds.moneySpentDivider, 22);
  }
  private final ConstraintLayout container;
  private final LinearLayout rootLayout;
  private final View.OnClickListener displayTypeClick;
  private final View.OnClickListener dismissClick;
  private final View.OnClickListener howToBannerClick;
  private final View.OnClickListener categoryClick;
  private final View.OnClickListener comparisonTypeClick;

  public MoneySpentSettingBinding2(DataBindingComponent bindingComponent, View root) {
    // 23 is the array size, one slot per mapped view, matching the highest index 22 used below.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, includes, viewsWithIds));
  }
  private MoneySpentSettingBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 5 is the number of observed LiveData slots, numbered 0 to 4 in onFieldChange and
    // updateLiveDataRegistration.
    super(bindingComponent, root, 5
        , (ImageView) bindings[13]
        , (TextView) bindings[14]
        , (ConstraintLayout) bindings[21]
        , (LinearLayout) bindings[7]
        , (ConstraintLayout) bindings[6]
        , (TextView) bindings[20]
        , (TextView) bindings[19]
        , (ConstraintLayout) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[18]
        , (ConstraintLayout) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[17]
        , (View) bindings[22]
        , (ConstraintLayout) bindings[9]
        , (TextView) bindings[10]
        , (RecyclerView) bindings[8]
        , (MaterialButton) bindings[11]
        , (TextView) bindings[16]
        , (TextView) bindings[15]
        , (NestedScrollView) bindings[12]
        );
    this.container = (ConstraintLayout) bindings[1];
    // Views that carry bindings have their tags cleared after lookup, and setRootTag records this
    // binding on the root.
    this.container.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.headerLayout.setTag(null);
    this.footerLayout.setTag(null);
    this.contentLayout.setTag(null);
    this.hintText.setTag(null);
    this.buttonsLayout.setTag(null);
    this.detailText.setTag(null);
    this.unitLayout.setTag(null);
    this.subtitleText.setTag(null);
    this.recyclerView.setTag(null);
    this.actionButton.setTag(null);
    setRootTag(root);
    // Each callback carries a source id that _internalCallbackOnClick switches on: 1 banner, 2
    // display type, 3 comparison type, 4 category, 5 save.
    this.displayTypeClick = new OnClickListener(this, 2);
    this.dismissClick = new OnClickListener(this, 5);
    this.howToBannerClick = new OnClickListener(this, 1);
    this.categoryClick = new OnClickListener(this, 4);
    this.comparisonTypeClick = new OnClickListener(this, 3);
    // Replaces the all-ones initial value of mDirtyFlags with 0x40, so the first pass sets the
    // click listeners and reads all five LiveData, since every mask in executeBindings includes
    // 0x40.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x40 alone forces a complete pass; for example 0x40 & 0x61 is nonzero, so the graph label
      // is refreshed along with every other view.
      mDirtyFlags = 0x40L;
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
  public void setViewModel(MoneySpentSettingViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // 0x20 is in every LiveData mask but not in the click-listener check, so a new view model
      // re-reads and re-registers all five LiveData without reattaching listeners.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(37);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateLiveDataRegistration; unknown slots report no
    // change.
    switch (localFieldId) {
      case 0 :
        return onFieldChanged0((LiveData<Integer>) object, fieldId);
      case 1 :
        return onFieldChanged1((LiveData<Boolean>) object, fieldId);
      case 2 :
        return onFieldChanged2((LiveData<Integer>) object, fieldId);
      case 3 :
        return onFieldChanged3((LiveData<Boolean>) object, fieldId);
      case 4 :
        return onFieldChanged4((LiveData<Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onFieldChanged0(LiveData<Integer> viewModelGraphTypeIndex, int fieldId) {
    // Only fieldId 0 counts as a change, and a true result reports that this binding is now dirty.
    // The same pattern repeats for bits 0x2 to 0x10 below.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onFieldChanged1(LiveData<Boolean> viewModelSaveEnabled, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onFieldChanged2(LiveData<Integer> viewModelDisplayTypeIndex, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onFieldChanged3(LiveData<Boolean> viewModelCategoryDisplayFlag, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onFieldChanged4(LiveData<Boolean> viewModelCategoryWarning, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing under the lock means a change arriving during this pass sets fresh
      // bits that are kept for the next pass rather than cleared by this one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    MoneySpentSettingViewModel viewModel = this.viewModel;
    int categoryWarningVisibility = 0;
    // The array resource is only chosen when its text will be set; in the other case the 0 is
    // never passed on.
    int displayTypeLabels = (dirtyFlags & 0x64L) != 0 ? ArrayIds.displayTypeLabels : 0;
    int graphTypeLabels = (dirtyFlags & 0x61L) != 0 ? ArrayIds.graphTypeLabels : 0;
    int graphTypeIndex;
    boolean saveEnabled;
    int displayTypeIndex;
    int categoryDisplayVisibility;

    // 0x7f covers bits 0 to 6; with none set, every later branch is skipped, so the defaults in
    // the else are never read.
    if ((dirtyFlags & 0x7fL) != 0) {
      if ((dirtyFlags & 0x61L) != 0) {
        LiveData<Integer> viewModelGraphTypeIndex = null;
        if (viewModel != null) {
          viewModelGraphTypeIndex = viewModel.getGraphTypeIndex();
        }
        // Switches slot 0's observer to the current LiveData object, so later changes to it reach
        // onFieldChanged0.
        updateLiveDataRegistration(0, viewModelGraphTypeIndex);
        // safeUnbox turns a missing LiveData or a null value into index 0.
        graphTypeIndex = ViewDataBinding.safeUnbox(viewModelGraphTypeIndex != null ? viewModelGraphTypeIndex.getValue() : null);
      } else {
        graphTypeIndex = 0;
      }

      if ((dirtyFlags & 0x62L) != 0) {
        LiveData<Boolean> viewModelSaveEnabled = null;
        if (viewModel != null) {
          viewModelSaveEnabled = viewModel.getSaveEnabled();
        }
        updateLiveDataRegistration(1, viewModelSaveEnabled);
        saveEnabled = ViewDataBinding.safeUnbox(viewModelSaveEnabled != null ? viewModelSaveEnabled.getValue() : null);
      } else {
        saveEnabled = false;
      }

      if ((dirtyFlags & 0x64L) != 0) {
        LiveData<Integer> viewModelDisplayTypeIndex = null;
        if (viewModel != null) {
          viewModelDisplayTypeIndex = viewModel.getDisplayTypeIndex();
        }
        updateLiveDataRegistration(2, viewModelDisplayTypeIndex);
        displayTypeIndex = ViewDataBinding.safeUnbox(viewModelDisplayTypeIndex != null ? viewModelDisplayTypeIndex.getValue() : null);
      } else {
        displayTypeIndex = 0;
      }

      if ((dirtyFlags & 0x68L) != 0) {
        LiveData<Boolean> viewModelCategoryDisplayFlag = null;
        if (viewModel != null) {
          viewModelCategoryDisplayFlag = viewModel.getCategoryDisplayFlag();
        }
        updateLiveDataRegistration(3, viewModelCategoryDisplayFlag);
        boolean categoryDisplayFlag = ViewDataBinding.safeUnbox(viewModelCategoryDisplayFlag != null ? viewModelCategoryDisplayFlag.getValue() : null);
        dirtyFlags |= categoryDisplayFlag ? 0x100L : 0x80L;
        categoryDisplayVisibility = categoryDisplayFlag ? View.VISIBLE : View.GONE;
      } else {
        categoryDisplayVisibility = 0;
      }

      if ((dirtyFlags & 0x70L) != 0) {
        LiveData<Boolean> viewModelCategoryWarning = null;
        if (viewModel != null) {
          viewModelCategoryWarning = viewModel.getCategoryWarning();
        }
        updateLiveDataRegistration(4, viewModelCategoryWarning);
        // A null warning value unboxes to false, which hides headerLayout; only an explicit true
        // keeps the default 0, which is View.VISIBLE.
        boolean categoryWarning = ViewDataBinding.safeUnbox(viewModelCategoryWarning != null ? viewModelCategoryWarning.getValue() : null);
        dirtyFlags |= categoryWarning ? 0x400L : 0x200L;
        if (!categoryWarning) {
          categoryWarningVisibility = View.GONE;
        }
      }
    } else {
      saveEnabled = false;
      displayTypeIndex = 0;
      categoryDisplayVisibility = 0;
      graphTypeIndex = 0;
    }
    // Listeners are set only when bit 0x40 is present, which happens on the constructor's pass and
    // after any later invalidateAll.
    if ((dirtyFlags & 0x40L) != 0) {
      this.container.setOnClickListener(howToBannerClick);
      this.contentLayout.setOnClickListener(comparisonTypeClick);
      this.buttonsLayout.setOnClickListener(displayTypeClick);
      this.subtitleText.setOnClickListener(categoryClick);
      this.actionButton.setOnClickListener(dismissClick);
    }
    if ((dirtyFlags & 0x70L) != 0) {
      this.headerLayout.setVisibility(categoryWarningVisibility);
    }
    if ((dirtyFlags & 0x68L) != 0) {
      this.footerLayout.setVisibility(categoryDisplayVisibility);
      this.unitLayout.setVisibility(categoryDisplayVisibility);
      this.recyclerView.setVisibility(categoryDisplayVisibility);
    }
    if ((dirtyFlags & 0x61L) != 0) {
      // hintText and detailText each pair an array resource with the index computed under the same
      // mask, so the array and index always change together.
      BindingAdapters.setTextFromArray(this.hintText, graphTypeLabels, graphTypeIndex);
    }
    if ((dirtyFlags & 0x64L) != 0) {
      BindingAdapters.setTextFromArray(this.detailText, displayTypeLabels, displayTypeIndex);
    }
    if ((dirtyFlags & 0x62L) != 0) {
      // A null saveEnabled LiveData or value unboxes to false, leaving the save button disabled.
      this.actionButton.setEnabled(saveEnabled);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
    // With no view model set, every click is ignored.
    switch(sourceId) {
      case 2: {
        MoneySpentSettingViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          viewModel.sendAction(MoneySpentSettingViewModel.Action.CLICK_DISPLAY_TYPE);
        }
        break;
      }
      case 5: {
        MoneySpentSettingViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          viewModel.save();
        }
        break;
      }
      case 1: {
        MoneySpentSettingViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          viewModel.sendAction(MoneySpentSettingViewModel.Action.CLICK_HOW_TO_BANNER);
        }
        break;
      }
      case 4: {
        MoneySpentSettingViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          viewModel.sendAction(MoneySpentSettingViewModel.Action.CLICK_CATEGORY_SETTING);
        }
        break;
      }
      case 3: {
        MoneySpentSettingViewModel viewModel = this.viewModel;
        if (viewModel != null) {
          viewModel.sendAction(MoneySpentSettingViewModel.Action.CLICK_COMPARISON_TYPE);
        }
        break;
      }
    }
  }

  /**
   * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x40 before
   * the first pass.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): viewModel.graphTypeIndex
        flag 1 (0x2L): viewModel.saveEnabled
        flag 2 (0x4L): viewModel.displayTypeIndex
        flag 3 (0x8L): viewModel.categoryDisplayFlag
        flag 4 (0x10L): viewModel.categoryWarning
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): click listeners
        flag 7 (0x80L): viewModel.categoryDisplayFlag is false
        flag 8 (0x100L): viewModel.categoryDisplayFlag is true
        flag 9 (0x200L): viewModel.categoryWarning is false
        flag 10 (0x400L): viewModel.categoryWarning is true
      flag mapping end*/

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No BR ids are mapped; variables are set through the typed setters.
    return false;
  }
}
