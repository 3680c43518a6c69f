/*
 * Data binding for a RelativeLayout root that holds one TextView, the label_text view, which is
 * handed to TextItemBinding. mapBindings fills a two-slot array: slot 0 with the root and slot 1
 * with the view that sViewsWithIds maps to index 1. The dirty flags only record whether a rebind
 * is pending: executeBindings clears them without touching any view, and no variables or observed
 * fields exist.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.R;

public class LabelBinding extends TextItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Filled in the static initializer, so the id-to-slot map is complete before any
        // constructor calls mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label_text, 1);
    }

    private final RelativeLayout labelLayout;

    /**
     * -1 sets every bit, so a new binding reports pending bindings until its first
     * executeBindings.
     */
    private long dirtyFlags = -1;

    public LabelBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LabelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
            0
            , (TextView) bindings[1]
            );
        this.labelLayout = (RelativeLayout) bindings[0];
        this.labelLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
