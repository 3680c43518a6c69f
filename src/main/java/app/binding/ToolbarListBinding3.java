/*
 * Binds a list screen: a LinearLayout holding a Toolbar, a RecyclerView, and a footer LinearLayout
 * with a text and a MaterialButton, all passed to ToolbarListBinding2. No variables or observables
 * are bound, so the dirty flag only records that a pass is pending and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import app.res.ResourceIds;

public class ToolbarListBinding3 extends ToolbarListBinding2 {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;

    private final LinearLayout rootLayout;
    private long dirtyFlags;

    public ToolbarListBinding3(DataBindingComponent bindingComponent, View view) {
        // Six slots: the LinearLayout kept as rootLayout at 0, and the five ids from the static
        // block at 1 to 5.
        this(bindingComponent, view, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, view, 6, includedLayouts, viewIds));
    }

    private ToolbarListBinding3(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 0, (Toolbar) objArr[1], (RecyclerView) objArr[2], (TextView) objArr[4], (LinearLayout) objArr[3], (MaterialButton) objArr[5]);
        this.dirtyFlags = -1L;
        this.rootLayout = (LinearLayout) objArr[0];
        // Clears the view's tag before setRootTag stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because there is nothing to update; it only makes
            // hasPendingBindings true until the next pass.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never reports a change, because the superclass was given zero observed fields.
        return false;
    }

    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        viewIds.put(ResourceIds.list_toolbar, 1);
        viewIds.put(ResourceIds.list_recycler, 2);
        viewIds.put(ResourceIds.list_footer_layout, 3);
        viewIds.put(ResourceIds.list_footer_text, 4);
        viewIds.put(ResourceIds.list_action_button, 5);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
