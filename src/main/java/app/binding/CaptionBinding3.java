/*
 * Binds a two-text caption layout for the data binding library. A static table maps two child
 * resource ids to slots 1 and 2, and the constructor resolves them with mapBindings and hands both
 * TextViews to TwoTextBinding. A dirty-flag field tracks whether a rebind is pending. No variables
 * or observable fields are bound, so executeBindings only clears that flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class CaptionBinding3 extends TwoTextBinding {
    private static final ViewDataBinding.IncludedLayouts bindingIncludes = null;
    /**
     * Maps each resource id to its slot index. Slot 0 holds the root, so mapBindings needs 3 slots
     * for the root plus these two ids.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private final ConstraintLayout mRootLayout;
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(ResourceIds.caption3_first_text, 1);
        sViewsWithIds.put(ResourceIds.caption3_second_text, 2);
    }

    public CaptionBinding3(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 3, bindingIncludes, sViewsWithIds));
    }

    private CaptionBinding3(DataBindingComponent component, View root, Object[] ids) {
        super(component, root, 0, (TextView) ids[1], (TextView) ids[2]);
        // -1 sets every flag bit. invalidateAll right after narrows it to 1 and asks for a rebind,
        // so hasPendingBindings reports true until executeBindings runs.
        mDirtyFlags = -1L;
        mRootLayout = (ConstraintLayout) ids[0];
        mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
