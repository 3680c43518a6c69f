/*
 * Binds a layout that consists of one RelativeLayout, passing it to RelativeLayoutBinding as
 * rootLayout. There are no variables or expressions, so a binding pass only clears the dirty flag.
 * The class mainly ties the root view to the binding instance through setRootTag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SingleRelativeBinding extends RelativeLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public SingleRelativeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There is one slot: with no ID map, the only view found is the tagged root at index 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private SingleRelativeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clears the tag used to locate the root, so it no longer carries binding metadata.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
            // Flag 0x1 stays set until the next executeBindings, so hasPendingBindings returns
            // true in between.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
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
