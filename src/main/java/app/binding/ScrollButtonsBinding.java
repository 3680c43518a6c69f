/*
 * Data-binding implementation for a ScrollView-rooted layout with a top image and two
 * MaterialButtons, which it forwards to the DualButtonBinding superclass. mapBindings fills four
 * slots using the static id table. The constructor casts slots 1 to 3 for the superclass and keeps
 * slot 0 as mScrollView. mDirtyFlags marks pending work: invalidateAll sets it and requests a
 * rebind, executeBindings clears it, and hasPendingBindings reads it.
 */
package app.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import app.res.ResourceIds;

public class ScrollButtonsBinding extends DualButtonBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // topImage goes to slot 1 but is passed second to the superclass, after firstButton from
        // slot 2.
        sViewsWithIds.put(ResourceIds.topImage, 1);
        sViewsWithIds.put(ResourceIds.firstButton, 2);
        sViewsWithIds.put(ResourceIds.secondButton, 3);
    }
    
    private final android.widget.ScrollView mScrollView;
    /**
     * Starts at -1, so hasPendingBindings is true from construction until the first binding pass.
     */
    private long mDirtyFlags = -1;

    public ScrollButtonsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ScrollButtonsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (MaterialButton) bindings[2]
, (android.widget.ImageView) bindings[1]
, (MaterialButton) bindings[3]
);
        this.mScrollView = (android.widget.ScrollView) bindings[0];
        // Tag cleared before setRootTag ties root to this binding.
        this.mScrollView.setTag(null);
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
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns false for every field, since this binding observes none and passes a local field
     * count of 0 to the superclass.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
