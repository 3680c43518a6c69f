/*
 * Drives one row of the money-spent category list. It shows a category's name, image and tinted
 * icon, switches between a checked and an unchecked image from the row's LiveData, and forwards
 * row clicks to the view model. Setters and LiveData changes only set bits in dirtyFlags and
 * request a rebind. executeBindings later takes a snapshot of those bits, clears them, and updates
 * only the views whose inputs changed. The click listener is attached on full passes and reads the
 * state and view model at click time.
 */
package app.binding;

import android.graphics.PorterDuff;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.obsavan.android.generated.callback.OnClickListener;
import net.obsavan.android.viewmodel.MoneySpentSettingViewModel;

import adapter.BindingAdapters;
import app.res.IdIds;
import app.res.ResourceIds;

public class MoneySpentSettingBinding4 extends MoneySpentSettingBinding3 implements OnClickListener.Listener {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;

    private final ConstraintLayout containerLayout;
    private final ConstraintLayout clickableLayout;
    private final View.OnClickListener clickListener;
    /**
     * Read and written only under synchronized(this); zero means no binding work is pending.
     */
    private long dirtyFlags;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 forces a full pass, because every view mask tested in executeBindings (15, 14,
            // 11, 10 and 8) includes it, so all views are refreshed and the click listener is
            // attached.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the checked-state LiveData registered in executeBindings, is
        // observed; any other slot reports no change.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeIsSelected((androidx.lifecycle.LiveData<?>) object, fieldId);
    }

    public MoneySpentSettingBinding4(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, view, 6, includedLayouts, viewIds));
    }

    private MoneySpentSettingBinding4(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 1, (ImageView) objArr[4], (View) objArr[5], (ImageView) objArr[2], (TextView) objArr[3]);
        this.dirtyFlags = -1L;
        this.containerLayout = (ConstraintLayout) objArr[0];
        this.containerLayout.setTag(null);
        this.clickableLayout = (ConstraintLayout) objArr[1];
        this.clickableLayout.setTag(null);
        this.iconImage.setTag(null);
        this.arrowImage.setTag(null);
        this.labelText.setTag(null);
        setRootTag(view);
        this.clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    private boolean onChangeIsSelected(androidx.lifecycle.LiveData<?> checkedState, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        // Slot 5 of the mapped array is the divider located by this id; it reaches the superclass
        // constructor as a plain View.
        viewIds.put(ResourceIds.item_divider, 5);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        MoneySpentSettingViewModel.CategoryListItem state2 = this.state;
        MoneySpentSettingViewModel vm = this.viewModel;
        // With no view model the click is dropped; a null state is passed through unchanged.
        if (vm != null) {
            vm.toggleCategory(state2);
        }
    }

    @Override
    public void setState(MoneySpentSettingViewModel.CategoryListItem state2) {
        this.state = state2;
        synchronized (this) {
            // Bit 2 matches masks 14, 11 and 10, so the name, image, icon tint and checked image
            // are all recomputed on the next pass.
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setViewModel(MoneySpentSettingViewModel vm) {
        this.viewModel = vm;
        synchronized (this) {
            // Bit 4 matches only mask 14, so only the tint, which needs the view model's parseInt,
            // is recomputed.
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    // Flag bits: 1 checked state, 2 state, 4 view model, 8 full rebind, 16/32 unchecked/checked image.
    @Override
    protected void executeBindings() {
        long dirtyFlags2;
        synchronized (this) {
            dirtyFlags2 = this.dirtyFlags;
            // Clearing inside the lock means any change that arrives during this pass sets fresh
            // bits for a later pass instead of being lost.
            this.dirtyFlags = 0;
        }
        MoneySpentSettingViewModel.CategoryListItem state2 = this.state;
        MoneySpentSettingViewModel vm = this.viewModel;
        String categoryName;
        PorterDuff.Mode iconMode;
        String imageName;
        boolean isSelected;
        String colorInt;
        if ((15 & dirtyFlags2) != 0) {
            if ((dirtyFlags2 & 14) != 0 && state2 != null) {
                iconMode = state2.getIconMode();
                colorInt = state2.getColor();
            } else {
                iconMode = null;
                colorInt = null;
            }
            if ((dirtyFlags2 & 11) != 0) {
                androidx.lifecycle.LiveData<Boolean> checkedState = null;
                if (state2 != null) {
                    checkedState = state2.isChecked();
                }
                // Registers the row's LiveData in slot 0 so its changes reach onFieldChange; with
                // a null state it registers null, which drops the previous observation.
                updateLiveDataRegistration(0, checkedState);
                // safeUnbox yields false for a missing LiveData or a null value, so such a row
                // shows the unchecked image.
                isSelected = androidx.databinding.ViewDataBinding.safeUnbox(checkedState != null ? checkedState.getValue() : null);
                if ((dirtyFlags2 & 11) != 0) {
                    if (isSelected) {
                        dirtyFlags2 |= 32;
                    } else {
                        dirtyFlags2 |= 16;
                    }
                }
            } else {
                isSelected = false;
            }
            if ((dirtyFlags2 & 10) != 0 && state2 != null) {
                categoryName = state2.getName();
                imageName = state2.getImageName();
            } else {
                categoryName = null;
                imageName = null;
            }
        } else {
            isSelected = false;
            categoryName = null;
            colorInt = null;
            imageName = null;
            iconMode = null;
        }
        // Example: after setViewModel alone the flags are 4, so the tint is recomputed from the
        // state's color, while the checked image is left alone because 4 & 11 is 0.
        int iconColor = ((dirtyFlags2 & 14) != 0 && vm != null) ? vm.parseInt(colorInt) : 0;
        int colorRes = (dirtyFlags2 & 16) != 0 ? IdIds.ic_unchecked : 0;
        int selectedRes = (dirtyFlags2 & 32) != 0 ? IdIds.ic_checked : 0;
        // Whenever mask 11 matches, bit 16 or bit 32 has been set above, so colorRes ends up as
        // ic_checked or ic_unchecked; otherwise it is 0 and the icon is not touched.
        if ((dirtyFlags2 & 11) != 0) {
            if (isSelected) {
                colorRes = selectedRes;
            }
        } else {
            colorRes = 0;
        }
        if ((dirtyFlags2 & 8) != 0) {
            this.clickableLayout.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags2 & 11) != 0) {
            BindingAdapters.setImageResource(this.iconImage, colorRes);
        }
        if ((dirtyFlags2 & 10) != 0) {
            BindingAdapters.setImageByName(this.arrowImage, imageName);
            TextViewBindingAdapter.setText(this.labelText, categoryName);
        }
        if ((dirtyFlags2 & 14) != 0) {
            BindingAdapters.setColorFilter(this.arrowImage, iconMode, iconColor);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
