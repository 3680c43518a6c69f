/*
 * Binds the dualtext layout by index through ViewDataBinding.mapBindings and tracks pending
 * rebinds with a dirty flag. Since no variables or expressions are bound, each rebind only clears
 * that flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.obsavan.android.R;

/**
 * Data binding for the dualtext layout: a LinearLayout root and the two text views of DualTextBinding,
 * each found by the id named like its field. No expressions are bound.
 */
public class DualTextBindingImpl extends DualTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array: titleText to 1 and subtitleText to
        // 2, with slot 0 holding the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleText, 1);
        sViewsWithIds.put(R.id.subtitleText, 2);
    }

    @NonNull
    private final LinearLayout mRootLayout;
    /**
     * Starts at -1, with every bit set, so the binding counts as pending before anything has run.
     */
    private long mDirtyFlags = -1L;

    public DualTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the size of the bindings array: the root plus the two text views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private DualTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2]);
        this.mRootLayout = (LinearLayout) bindings[0];
        // Clearing the root's own tag and then calling setRootTag(root) ties the root view to this
        // binding.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // invalidateAll sets one dirty bit and requests a rebind; executeBindings later clears the
        // flags without touching any view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true from invalidateAll until executeBindings resets the flags to 0.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
