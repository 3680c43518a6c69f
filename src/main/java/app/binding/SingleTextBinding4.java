/*
 * Binds a layout made of a single TextView, which is handed to SingleTextBinding3 as textView. No
 * variables or expressions exist, so each binding pass only resets the dirty flag and no view
 * content changes.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SingleTextBinding4 extends SingleTextBinding3  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public SingleTextBinding4(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has one slot: the root TextView is also the only bound view, found in slot 0
        // by its tag because no ID map is given.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private SingleTextBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[0]
            );
        this.textView.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a first pass. The field's all-ones start value does
        // not survive construction, because this call replaces it with 0x1.
        invalidateAll();
    }

        @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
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
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        // Zero local fields are registered, so there is never an observed field to react to.
        return false;
    }

        @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {  
        boolean variableSet = true;
                return variableSet;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
