/*
 * Binds a HousingPlanViewModel presenter to a form layout, showing two indexes as spinner
 * selections and four strings in text views. Model property changes arrive through onFieldChange,
 * which sets one bit per property in mDirtyFlags, while setPresenter and invalidateAll set broader
 * bits. executeBindings later takes and clears the flags under the lock, calls only the getters
 * whose bits are set and pushes those values to their views. The flag mapping comment near the end
 * lists which bit belongs to which property.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.model.HousingPlanViewModel;
import app.res.AppResourceIds;

public class SettingsFormBinding extends FormFragmentBinding  {

    /**
     * No included layouts are passed to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 7 to 11 hold views that have an id but no binding expression; mapBindings finds the
     * root and the bound views, slots 0 to 6, by their tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    private final CoordinatorLayout mboundView0;
    /**
     * Holds the label view that shows housingLabel; unlike the other bound views it is not a field
     * of the parent class.
     */
    private final TextView mboundView3;

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;


    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(AppResourceIds.ResourceIds.form_scroll, 7);
        sViewsWithIds.put(AppResourceIds.ResourceIds.form_button, 8);
        sViewsWithIds.put(AppResourceIds.ResourceIds.form_row, 9);
        sViewsWithIds.put(AppResourceIds.ResourceIds.form_divider, 10);
        sViewsWithIds.put(AppResourceIds.ResourceIds.form_frame, 11);
    }

    public SettingsFormBinding(DataBindingComponent bindingComponent, View root) {
        // 12 is the number of slots, 0 to 11, that mapBindings fills.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private SettingsFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 gives one observed slot, number 0, used for the presenter.
        super(bindingComponent, root, 1
            , (Spinner) bindings[6]
            , (FrameLayout) bindings[11]
            , (Button) bindings[8]
            , (Spinner) bindings[1]
            , (RelativeLayout) bindings[9]
            , (TextView) bindings[4]
            , (View) bindings[10]
            , (TextView) bindings[2]
            , (ScrollView) bindings[7]
            , (TextView) bindings[5]
            );
        // Each bound view's tag is cleared after mapBindings has used it to locate the view.
        this.countrySpinner.setTag(null);
        this.unitSpinner.setTag(null);
        this.titleText.setTag(null);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.subtitleText.setTag(null);
        this.footerText.setTag(null);
        setRootTag(root);
        // Replaces the all-bits-set initial value with only bit 0x80; since every mask in
        // executeBindings contains 0x80, the first pass pushes all six values.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including property bits not yet processed, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x80L;
        }
        // Schedules executeBindings instead of running it here, so several invalidations can share
        // one pass.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the presenter registered in setPresenter, is observed; other slot ids are
        // reported as unhandled.
        switch (localFieldId) {
            case 0 :
                return onModelChanged((HousingPlanViewModel) object, fieldId);
        }
        return false;
    }
    // fieldId values are the model's property ids
    private boolean onModelChanged(HousingPlanViewModel Model, int fieldId) {
        // fieldId 0 stands for all properties; its bit 0x1 is in every mask, so all six values are
        // reread.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 33) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // Unknown property ids leave the flags alone and return false, so no rebind follows.
        return false;
    }

    @Override
    public void setPresenter(HousingPlanViewModel Presenter) {
        // Moves the property listener from any earlier presenter to this one, so changes in a
        // replaced model stop marking this binding dirty.
        updateRegistration(0, Presenter);
        this.presenter = Presenter;
        synchronized(this) {
            // Bit 0x1 alone reaches every mask, so all six values are reread from the new
            // presenter.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags under the same lock means a change arriving while views
        // update sets fresh bits for the next pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A null presenter leaves these defaults, so both spinners go to position 0 and all four
        // texts to null.
        int paymentMethodIndex = 0;
        String periodText = null;
        String housingCostText = null;
        int housingTypeIndex = 0;
        String otherCostText = null;
        String housingLabel = null;
        HousingPlanViewModel presenter = this.presenter;

        // Each inner mask is the property's own bit plus 0x1 and 0x80, e.g. 0x85 = 0x80 | 0x4 |
        // 0x1 for periodText.
        if ((dirtyFlags & 0xffL) != 0) {


                if ((dirtyFlags & 0xc1L) != 0) {
                        if (presenter != null) {
                            // read presenter.paymentMethodIndex
                            paymentMethodIndex = presenter.getPaymentMethodIndex();
                        }
                }
                if ((dirtyFlags & 0x85L) != 0) {
                        if (presenter != null) {
                            // read presenter.periodText
                            periodText = presenter.getPeriodText();
                        }
                }
                if ((dirtyFlags & 0x91L) != 0) {
                        if (presenter != null) {
                            // read presenter.housingCostText
                            housingCostText = presenter.getHousingCostText();
                        }
                }
                if ((dirtyFlags & 0x83L) != 0) {
                        if (presenter != null) {
                            // read presenter.housingTypeIndex
                            housingTypeIndex = presenter.getHousingTypeIndex();
                        }
                }
                if ((dirtyFlags & 0xa1L) != 0) {
                        if (presenter != null) {
                            // read presenter.otherCostText
                            otherCostText = presenter.getOtherCostText();
                        }
                }
                if ((dirtyFlags & 0x89L) != 0) {
                        if (presenter != null) {
                            // read presenter.housingLabel
                            housingLabel = presenter.getHousingLabel();
                        }
                }
        }
        // The view updates reuse the read masks, so a view is touched only when its value was just
        // read.
        if ((dirtyFlags & 0xc1L) != 0) {

            // paymentMethodIndex sets the selection of countrySpinner.
            AdapterViewBindingAdapter.setSelectedItemPosition(this.countrySpinner, paymentMethodIndex);
        }
        if ((dirtyFlags & 0x83L) != 0) {

            AdapterViewBindingAdapter.setSelectedItemPosition(this.unitSpinner, housingTypeIndex);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, housingCostText);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, housingLabel);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, periodText);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            TextViewBindingAdapter.setText(this.footerText, otherCostText);
        }
    }
    /* flag mapping
        flag 0 (0x1L): presenter, all properties
        flag 1 (0x2L): presenter.housingTypeIndex
        flag 2 (0x4L): presenter.periodText
        flag 3 (0x8L): presenter.housingLabel
        flag 4 (0x10L): presenter.housingCostText
        flag 5 (0x20L): presenter.otherCostText
        flag 6 (0x40L): presenter.paymentMethodIndex
        flag 7 (0x80L): presenter variable
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
