/*
 * Data binding for a layout with no bound variables or expressions. The constructor maps three
 * views, with ids in slots 1 and 2 and the root at slot 0, and hands them to LinearPairBinding.
 * executeBindings only clears the dirty mask, so a rebind changes nothing on screen.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class LinearItemBinding extends LinearPairBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(ResourceIds.linear_text, 1);
        sViewsWithIds.put(ResourceIds.linear_sub_container, 2);
    }

    public LinearItemBinding(DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, sIncludes, sViewsWithIds));
    }

    private LinearItemBinding(DataBindingComponent component, View view, Object[] objects) {
        // The 0 reserves no observable fields, which is why onFieldChange always returns false.
        super(component, view, 0, (TextView) objects[1], (LinearLayout) objects[0], (LinearLayout) objects[2]);
        this.leftContainer.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 alone; hasPendingBindings stays true from construction until the first pass
            // clears it.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared under the lock so hasPendingBindings reads a consistent value afterwards.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
