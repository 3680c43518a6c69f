/*
 * Builds a data binding for a layout with a divider, a content area, a title, a subtitle, a button
 * and a space by having mapBindings collect the views into a seven-slot array and passing them on
 * to ButtonBaseBinding. It has no variables and no observed fields, so its dirty flag only records
 * whether a rebind is pending: invalidateAll sets it and requests a rebind, and executeBindings
 * clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import app.res.AppResourceIds;

public class SpacedButtonBinding extends ButtonBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is not listed
     * here.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    /**
     * Starts as -1, with all bits set, and the constructor's invalidateAll resets it to 1; any
     * nonzero value makes hasPendingBindings return true.
     */
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(AppResourceIds.ResourceIds.spaced_divider, 1);
        viewsWithIds.put(AppResourceIds.ResourceIds.spaced_content, 2);
        viewsWithIds.put(AppResourceIds.ResourceIds.spaced_title, 3);
        viewsWithIds.put(AppResourceIds.ResourceIds.spaced_subtitle, 4);
        viewsWithIds.put(AppResourceIds.ResourceIds.spaced_button, 5);
        viewsWithIds.put(AppResourceIds.ResourceIds.spaced_space, 6);
    }

    public SpacedButtonBinding(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 7, includedLayouts, viewsWithIds));
    }

    private SpacedButtonBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Slot indexes follow viewsWithIds, so slot 5, spaced_button, is passed first as the
        // MaterialButton; the 0 is the local field count, matching the onFieldChange below that
        // tracks nothing.
        super(component, root, 0, (MaterialButton) bindings[5], (View) bindings[1], (Space) bindings[6], (ConstraintLayout) bindings[2], (ConstraintLayout) bindings[0], (TextView) bindings[4], (TextView) bindings[3]);
        this.rightLayout.setTag(null);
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
            dirtyFlags = 1;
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
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
