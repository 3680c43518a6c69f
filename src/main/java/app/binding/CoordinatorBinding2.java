/*
 * Binds a layout with a LinearLayout root that holds a CoordinatorLayout, a content LinearLayout,
 * a FrameLayout and an overlay View, and has no data variables. The public constructor has
 * ViewDataBinding.mapBindings walk the root into a five-slot array, placing views by the ids in
 * VIEW_IDS. The private constructor passes slots 1 to 4 to BaseCoordinatorBinding and keeps slot 0
 * as the root. dirtyFlags only records whether a pass is pending: invalidateAll sets it,
 * executeBindings clears it, and no view is ever written.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds.ResourceIds;

// Binding implementation for CoordinatorLayout-based layouts
public class CoordinatorBinding2 extends BaseCoordinatorBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDE_BINDINGS = null;
    /**
     * Maps each resource id to its slot in the array that mapBindings fills; slot 0 is not listed
     * here and is read as the root in the private constructor.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    
    static {
        VIEW_IDS.put(ResourceIds.coordinatorLayout, 1);
        VIEW_IDS.put(ResourceIds.contentLayout, 2);
        VIEW_IDS.put(ResourceIds.fragmentContainer, 3);
        VIEW_IDS.put(ResourceIds.overlayView, 4);
    }
    
    private final LinearLayout rootLayout;
    /**
     * Starting at -1 makes hasPendingBindings report true even before the constructor's
     * invalidateAll runs.
     */
    private long dirtyFlags = -1L;
    
    public CoordinatorBinding2(DataBindingComponent bindingComponent, View root) {
        // 5 is the array size: root slot 0 plus the four ids in VIEW_IDS.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDE_BINDINGS, VIEW_IDS));
    }
    
    private CoordinatorBinding2(DataBindingComponent bindingComponent, View root, Object[] resources) {
        // The 0 is the local field count, because this layout registers no observables.
        super(bindingComponent, root, 0,
                (LinearLayout) resources[2],
                (FrameLayout) resources[3],
                (CoordinatorLayout) resources[1],
                (View) resources[4]);
        
        rootLayout = (LinearLayout) resources[0];
        // Clears the binding tag that the mapping step read from the root, so the tag is free once
        // mapping is done.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag bit used; any nonzero value means a pass is pending.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change ever asks for a rebind.
        return false;
    }
    
    @Override
    protected void executeBindings() {
        // No variables are bound in this layout
        synchronized (this) {
            // Resetting to zero is what makes hasPendingBindings turn false after a pass.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
