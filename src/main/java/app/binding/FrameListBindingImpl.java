/*
 * A concrete data binding for a layout whose LinearLayout root holds a list container and a frame.
 * It declares no variables and no observed fields, so its only job is to track whether a pass is
 * pending. invalidateAll marks a pass, executeBindings clears it, and no view is ever written.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.R;

public class FrameListBindingImpl extends FrameLinearLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;
    private long dirtyFlags;
    private final LinearLayout rootLayout;

    static {
        includedLayouts = null;
        SparseIntArray sparseintarray = new SparseIntArray();
        viewIds = sparseintarray;
        // These IDs take indexes 1 and 2 in the mapBindings array. Index 0 is the root, which is
        // why the array size below is 3.
        sparseintarray.put(R.id.list_layout, 1);
        sparseintarray.put(R.id.list_frame, 2);
    }

    public FrameListBindingImpl(DataBindingComponent databindingcomponent, View view) {
        this(databindingcomponent, view, ViewDataBinding.mapBindings(databindingcomponent, view, 3, includedLayouts, viewIds));
    }

    private FrameListBindingImpl(DataBindingComponent databindingcomponent, View view, Object[] aobj) {
        // Zero observed local fields are reserved, so no observable is ever registered and
        // onFieldChange always returns false.
        super(databindingcomponent, view, 0, (FrameLayout) aobj[2], (LinearLayout) aobj[1]);
        dirtyFlags = -1L;
        rootLayout = (LinearLayout) aobj[0];
        // This clears the tag that mapBindings used to find the root. setRootTag then stores this
        // binding on the root view.
        rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
