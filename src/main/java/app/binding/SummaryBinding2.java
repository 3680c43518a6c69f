/*
 * Data-binding holder for a summary item. The public constructor fills a seven-slot array through
 * ViewDataBinding.mapBindings, and the private one casts those slots into the superclass fields.
 * mDirtyFlags tracks pending rebinds under the instance lock: invalidateAll sets it and requests a
 * rebind, executeBindings clears it, and hasPendingBindings reads it. No variables or observable
 * fields are handled, so executeBindings sets no view values.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds.ResourceIds;

public class SummaryBinding2 extends ItemDataBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // view id -> index in the bindings array
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 6 come from this table. Slot 0 is not listed here and is cast to the
        // ConstraintLayout argument below.
        sViewsWithIds.put(ResourceIds.summaryTitle, 1);
        sViewsWithIds.put(ResourceIds.summaryIcon, 2);
        sViewsWithIds.put(ResourceIds.summaryContainer, 3);
        sViewsWithIds.put(ResourceIds.summaryLabel, 4);
        sViewsWithIds.put(ResourceIds.summaryValue, 5);
        sViewsWithIds.put(ResourceIds.summaryDivider, 6);
    }

    /**
     * Starts at -1, which is non-zero, so hasPendingBindings reports true even before the first
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;
    public SummaryBinding2(DataBindingComponent bindingComponent, View view) {
        // 7 is the array size, one more than the highest index (6) in sViewsWithIds.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }
    private SummaryBinding2(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each slot is cast by index to the type at that position of the superclass constructor,
        // so a changed index in the table must be matched here.
        super(bindingComponent, view, 0
                , (LinearLayout) bindings[3]
                , (TextView) bindings[5]
                , (ImageView) bindings[2]
                , (TextView) bindings[4]
                , (ConstraintLayout) bindings[0]
                , (View) bindings[6]
                , (TextView) bindings[1]
        );
        // Clears the tag on rootContent, then setRootTag stores this binding on the root view.
        this.rootContent.setTag(null);
        setRootTag(view);
        // Runs last so the rebind request is made once all fields are set. It sets the flag to 1.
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
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flags without writing to any view, so hasPendingBindings returns false
            // until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for every variableId, so no variable can be set on this binding.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false, so no field change ever marks this binding dirty.
        return false;
    }
}
