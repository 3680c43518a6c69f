/*
 * Binds a layout with a LinearLayout root that holds a header text, five value texts and a
 * divider, and has no data variables. mapBindings fills an 8-slot array by the ids in VIEW_IDS.
 * The private constructor passes slots 1 to 7 to BaseRowsBinding and keeps slot 0 as the root.
 * dirtyFlags only records whether a pass is pending, because executeBindings writes no view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds.ResourceIds;

// Binding class for rows with text content
public class TextRowsBinding extends BaseRowsBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDE_BINDINGS = null;
    /**
     * Maps resource ids to array slots 1 to 7; slot 0 is read as the root in the private
     * constructor.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    
    static {
        VIEW_IDS.put(ResourceIds.headerText, 1);
        VIEW_IDS.put(ResourceIds.firstValueText, 2);
        VIEW_IDS.put(ResourceIds.secondValueText, 3);
        VIEW_IDS.put(ResourceIds.thirdValueText, 4);
        VIEW_IDS.put(ResourceIds.fourthValueText, 5);
        VIEW_IDS.put(ResourceIds.fifthValueText, 6);
        VIEW_IDS.put(ResourceIds.divider, 7);
    }
    
    private final LinearLayout rootLayout;
    /**
     * -1 makes hasPendingBindings true before the first invalidateAll.
     */
    private long dirtyFlags = -1L;
    
    public TextRowsBinding(DataBindingComponent bindingComponent, View root) {
        // 8 slots: root slot 0 plus the seven ids in VIEW_IDS.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, INCLUDE_BINDINGS, VIEW_IDS));
    }
    
    private TextRowsBinding(DataBindingComponent bindingComponent, View root, Object[] resources) {
        // The casts follow the base constructor's parameter order, not slot order (7, 6, 5, 4, 2,
        // 3, 1), so reordering them would put views in the wrong fields; the leading 0 means no
        // observables are registered.
        super(bindingComponent, root, 0,
                (View) resources[7],
                (TextView) resources[6],
                (TextView) resources[5],
                (TextView) resources[4],
                (TextView) resources[2],
                (TextView) resources[3],
                (TextView) resources[1]);
        
        rootLayout = (LinearLayout) resources[0];
        // Clears the binding tag on the root after mapping has read it.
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
            // A single bit is enough because there are no variables to track separately.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so no change can trigger a rebind.
        return false;
    }
    
    @Override
    protected void executeBindings() {
        // No variables are bound in this layout
        synchronized (this) {
            // Clearing the flags is all a pass does, which turns hasPendingBindings false.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
