/*
 * Data binding for a layout whose only bound view is its root LinearLayout, with no variables or
 * expressions. The constructor raises the dirty flag through invalidateAll, and requestRebind
 * schedules a pass. executeBindings only clears the flag, so hasPendingBindings is true from
 * construction until the first pass runs.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ContainerBindingImpl extends BaseFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private long dirtyFlags;
    private final LinearLayout rootLayout;

    public ContainerBindingImpl(DataBindingComponent dataBindingComponent, View root) {
        // Maps a single slot: views[0] is the root LinearLayout, and no include or id-only tables
        // are used.
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 1, includes, sViewsWithIds));
    }

    private ContainerBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] views) {
        super(dataBindingComponent, root, 0);
        this.dirtyFlags = -1;
        this.rootLayout = (LinearLayout) views[0];
        this.rootLayout.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int fieldIndex, Object field, int id) {
        // No observable fields are registered, so a field change never marks this binding dirty.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to push to views, so clearing the flag is the whole pass.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
