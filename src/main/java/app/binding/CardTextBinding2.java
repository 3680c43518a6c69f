/*
 * Data-binding implementation for a layout with a ConstraintLayout root plus a title, a body and
 * an image, which it hands to the ImageTextPairBinding superclass. The static table gives each
 * child id a slot, and mapBindings fills a four-entry array from the inflated tree. The private
 * constructor passes slots 1 to 3 up and keeps slot 0 in mConstraintRoot. mDirtyFlags tracks a
 * pending rebind: invalidateAll sets it and schedules a rebind, executeBindings clears it, and
 * hasPendingBindings reports it.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class CardTextBinding2 extends ImageTextPairBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers index the array from mapBindings. cardTextTitle lands at bindings[1], which
        // the constructor passes as the last superclass argument.
        sViewsWithIds.put(ResourceIds.cardTextTitle, 1);
        sViewsWithIds.put(ResourceIds.cardTextBody, 2);
        sViewsWithIds.put(ResourceIds.cardTextImage, 3);
    }
    
    private final ConstraintLayout mConstraintRoot;
    /**
     * Starts at -1, so it is nonzero and reads as pending even before invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public CardTextBinding2(DataBindingComponent bindingComponent, View root) {
        // 4 is the array size: slot 0 plus the three mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CardTextBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[3]
, (TextView) bindings[2]
, (TextView) bindings[1]
);
        this.mConstraintRoot = (ConstraintLayout) bindings[0];
        // Clears the tag on the slot-0 view, then setRootTag links root to this binding.
        this.mConstraintRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
                // Every read and write of mDirtyFlags holds the lock on this.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the only binding work. After it, hasPendingBindings returns
            // false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
