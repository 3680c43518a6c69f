/*
 * Binds a layout with a RelativeLayout root that holds a label text and a detail text, and has no
 * data variables. mapBindings fills a 3-slot array, the private constructor passes slots 2 and 1
 * to BaseTwoTextBinding, and slot 0 becomes the root. dirtyFlags only tracks whether a pass is
 * pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds.ResourceIds;

// Binding class for layouts with two text views
public class TwoTextBinding3 extends BaseTwoTextBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDE_BINDINGS = null;
    /**
     * Maps the two text ids to slots 1 and 2; slot 0 is the root.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    
    static {
        VIEW_IDS.put(ResourceIds.labelText, 1);
        VIEW_IDS.put(ResourceIds.detailText, 2);
    }
    
    private final RelativeLayout rootLayout;
    /**
     * -1 makes hasPendingBindings true before the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;
    
    public TwoTextBinding3(DataBindingComponent bindingComponent, View root) {
        // 3 slots: root plus the two ids in VIEW_IDS.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDE_BINDINGS, VIEW_IDS));
    }
    
    private TwoTextBinding3(DataBindingComponent bindingComponent, View root, Object[] resources) {
        // Slot 2 (detailText) goes before slot 1 (labelText) to match the base constructor's
        // parameter order; the 0 means no observables.
        super(bindingComponent, root, 0,
                (TextView) resources[2],
                (TextView) resources[1]);
        
        rootLayout = (RelativeLayout) resources[0];
        // Clears the root's binding tag once mapping has read it.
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
            // Any nonzero value marks a pending pass; 0x1 is the only bit used.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no registered observables, this never asks for a rebind.
        return false;
    }
    
    @Override
    protected void executeBindings() {
        // No variables are bound in this layout
        synchronized (this) {
            // Clearing the flags is the whole pass, because no view is bound to data.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
