/*
 * Binds a RelativeLayout row to a GroupViewModel and pushes three of its strings into three
 * TextViews. The model is observed through registration slot 0, and its property changes arrive in
 * onFieldChange, which sets bits in mDirtyFlags. The rebind requested afterwards runs
 * executeBindings, which reads and clears the flags once and updates only the views whose bits are
 * set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.res.AppResourceIds;

import net.obsavan.android.view.model.GroupViewModel;

public class GroupItemBinding2 extends GroupItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the icon's ID to slot 4 of the bindings array. The other slots are filled by
     * mapBindings from the layout's tags, which the constructor clears with setTag(null).
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    @NonNull
    private final android.widget.RelativeLayout root;

    /**
     * Pending-update bits: 0x1 is the whole model, 0x2, 0x4 and 0x8 are single model properties,
     * and 0x10 means invalidate everything. The bits are read and written only under
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(AppResourceIds.ResourceIds.group_item_icon, 4);
    }

    public GroupItemBinding2(@NonNull DataBindingComponent bindingComponent,
                             @NonNull View root) {
        // mapBindings fills an array of five views, indexed as the private constructor reads them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private GroupItemBinding2(DataBindingComponent bindingComponent,
                              View root, Object[] bindings) {
        // The 1 reserves one observable slot, which holds the view model at index 0.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[3]
        );
        this.label.setTag(null);
        this.root = (android.widget.RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.subtitle.setTag(null);
        this.caption.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first bind fills all three text views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x10 alone already selects every view in
            // executeBindings.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int index, Object observable, int indirectId) {
        switch (index) {
            case 0: {
                // Slot 0 is the only observable slot, so every other index is ignored.
                return onModelChanged((GroupViewModel) observable, indirectId);
            }
        }
        return false;
    }

    /**
     * Maps each model property ID to its own dirty bit. Returning true signals that a rebind is
     * needed, and any unlisted ID returns false so nothing is scheduled.
     */
    private boolean onModelChanged(GroupViewModel model, int propertyId) {
        switch (propertyId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 24: {
                synchronized( this ) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 2: {
                synchronized( this ) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 28: {
                synchronized( this ) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable GroupViewModel viewModel) {
        // Registers the new model in slot 0 so change notifications come from it instead of the
        // previous one.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of this binding that property 11 changed before the rebind is
        // requested.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the lock means changes arriving during the update set
            // fresh bits and get another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelLabel = null;
        java.lang.String viewModelValue = null;
        java.lang.String viewModelDetail = null;
        GroupViewModel viewModel = this.viewModel;

        // 0x1f is the union of all five bits, so no getter runs when nothing is dirty.
        if ((dirtyFlags & 0x1fL) != 0) {
            // Each mask is 0x10 | 0x1 plus one property bit: 0x15 adds 0x4, 0x13 adds 0x2 and 0x19
            // adds 0x8. Example: a property 24 change sets only 0x2, so only the 0x13 test passes
            // and only subtitle is reread and set.
            if (((dirtyFlags & 0x15L) != 0) && (viewModel != null)) {
                // read viewModel.label
                viewModelLabel = viewModel.getInputText();
            }
            if (((dirtyFlags & 0x13L) != 0) && (viewModel != null)) {
                // read viewModel.value
                viewModelValue = viewModel.getCountText();
            }
            if (((dirtyFlags & 0x19L) != 0) && (viewModel != null)) {
                // read viewModel.detail
                viewModelDetail = viewModel.getTitleText();
            }
        }
        // With a null viewModel the strings stay null and the views are still set, so removing the
        // model clears their text.
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.label, viewModelLabel);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            TextViewBindingAdapter.setText(this.subtitle, viewModelValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.caption, viewModelDetail);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
