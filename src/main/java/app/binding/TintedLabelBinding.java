/*
 * Data binding for a ConstraintLayout with two ImageViews and two TextViews that shows values from
 * a ContentViewModel. setViewModel registers the model for change tracking and marks the bindings
 * dirty. Changes to model fields arrive through onFieldChange, and executeBindings later copies
 * the model's image, tint and two texts into the views. mDirtyFlags is guarded by synchronizing on
 * this binding and records whether such an update is pending.
 */
package app.binding;

import android.graphics.PorterDuff;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import adapter.BindingAdapters;
import app.res.ResourceIds;

import onboarding.course.model.ContentViewModel;

public class TintedLabelBinding extends ContentBaseBinding
{
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // bit 0: model changed, bit 1: full rebind requested
    private long mDirtyFlags;
    
    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(ResourceIds.labelGuideline, 4);
        TintedLabelBinding.sViewsWithIds.put(ResourceIds.labelIcon, 5);
    }
    
    public TintedLabelBinding(final DataBindingComponent dataBindingComponent, final View view) {
        // mapBindings gathers six views into an array. Slots 0 to 3 feed the container, image view
        // and two texts, and slots 4 and 5 come from sViewsWithIds.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 6, TintedLabelBinding.sIncludes, TintedLabelBinding.sViewsWithIds));
    }
    
    private TintedLabelBinding(final DataBindingComponent dataBindingComponent, final View view, final Object[] array) {
        super(dataBindingComponent, view, 1, (ImageView)array[1], (TextView)array[2], (TextView)array[3], (ConstraintLayout)array[0], (ImageView)array[5], (Guideline)array[4]);
        // -1 sets every dirty bit; invalidateAll below replaces it with the full-rebind bit.
        this.mDirtyFlags = -1L;
        this.imageView.setTag((Object)null);
        this.firstText.setTag((Object)null);
        this.secondText.setTag((Object)null);
        this.container.setTag((Object)null);
        this.setRootTag(view);
        this.invalidateAll();
    }
    
    private boolean onModelChanged(final ContentViewModel contentViewModel, final int fieldId) {
        // Only field id 0 counts as a change to the model; any other id is ignored and reported as
        // unhandled.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2 replaces any pending bits. executeBindings treats bit 0 and bit 1 alike,
            // so a full pass still covers a pending model change.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return localFieldId == 0 && this.onModelChanged((ContentViewModel)object, fieldId);
    }
    
    @Override
    public void setViewModel(final ContentViewModel mViewModel) {
        // Registering first means later changes from the new model reach onFieldChange, and the
        // previous model's registration is replaced.
        this.updateRegistration(0, mViewModel);
        this.mViewModel = mViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(6);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Flags are read and cleared together under the lock, so a change arriving during
            // binding sets a fresh bit for another pass.
            this.mDirtyFlags = 0L;
        }
        final ContentViewModel mViewModel = this.mViewModel;
        // Both bits lead to the same work: after invalidateAll the flags are 2, 2 & 3 is 2, and
        // every view is rebound.
        final long dirtyModel = dirtyFlags & 0x3L;
        PorterDuff.Mode tintMode;
        int tintColor;
        String firstTextValue;
        String secondTextValue;
        String imageValue;
        if (dirtyModel != 0L && mViewModel != null) {
            tintMode = mViewModel.getTintMode();
            tintColor = mViewModel.getTintColor();
            firstTextValue = mViewModel.getFirstText();
            secondTextValue = mViewModel.getSecondText();
            imageValue = mViewModel.getImage();
        } else {
            // With a null model the views are still updated: they receive null texts and image, a
            // null tint mode and tint color 0.
            tintMode = null;
            tintColor = 0;
            firstTextValue = null;
            imageValue = null;
            secondTextValue = null;
        }
        if (dirtyModel != 0L) {
            BindingAdapters.setImage(this.imageView, imageValue);
            BindingAdapters.setTint(this.imageView, tintMode, tintColor);
            TextViewBindingAdapter.setText(this.firstText, firstTextValue);
            TextViewBindingAdapter.setText(this.secondText, secondTextValue);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
