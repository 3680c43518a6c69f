/*
 * Binds a layout whose root FrameLayout holds a single title TextView, with no variables or
 * expressions to evaluate. The public constructor collects the views into a two-slot array, passes
 * the TextView to the superclass and keeps the frame itself. executeBindings then only clears the
 * dirty state, so a rebind changes no view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class FrameTextBinding2 extends TitleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the title's ID to slot 1 of the array that mapBindings fills. Slot 0 holds the
        // tagged root frame.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.frame_title_text, 1);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout frame;

    public FrameTextBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FrameTextBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.frame = (android.widget.FrameLayout) bindings[0];
        // Clears the tag that mapBindings used to locate the frame.
        this.frame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

        @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so a pass just marks the binding clean, and hasPendingBindings
            // returns false afterwards.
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
            // Assigns rather than ORs because bit 0 is the only flag. The field's all-ones start
            // value is overwritten here during construction, leaving 0x1 until the first pass.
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
