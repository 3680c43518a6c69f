/*
 * Data binding implementation for layout_row_grid. The constructor maps the inflated tree into a
 * 13-slot array once, passes slots 1 to 12 to RowGridBinding in order and keeps slot 0 as the
 * root. With no variables or observed fields, the dirty flag only records whether the single empty
 * executeBindings pass has run.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds.ResourceIds;

/**
 * Data binding for the layout_row_grid layout: a LinearLayout root and the twelve views of
 * RowGridBinding, each found by the id named like its field. No expressions are bound.
 */
public class RowGridBindingImpl extends RowGridBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root; the views follow in the order of the base constructor.
        sViewsWithIds = new SparseIntArray();
        // Each value is the array slot that mapBindings fills with the view of that id. The
        // constructor reads the same slots, so the two lists must change together.
        sViewsWithIds.put(ResourceIds.firstText, 1);
        sViewsWithIds.put(ResourceIds.firstContainer, 2);
        sViewsWithIds.put(ResourceIds.firstIcon, 3);
        sViewsWithIds.put(ResourceIds.secondText, 4);
        sViewsWithIds.put(ResourceIds.secondContainer, 5);
        sViewsWithIds.put(ResourceIds.middleRow, 6);
        sViewsWithIds.put(ResourceIds.thirdIcon, 7);
        sViewsWithIds.put(ResourceIds.thirdText, 8);
        sViewsWithIds.put(ResourceIds.fourthContainer, 9);
        sViewsWithIds.put(ResourceIds.fourthIcon, 10);
        sViewsWithIds.put(ResourceIds.fourthText, 11);
        sViewsWithIds.put(ResourceIds.fifthContainer, 12);
    }

    @NonNull
    private final LinearLayout mRootLayout;
    private long mDirtyFlags = -1L;

    public RowGridBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the slot count: the root in slot 0 plus the twelve mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private RowGridBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields, since nothing observable is bound.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (RelativeLayout) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (RelativeLayout) bindings[5]
            , (LinearLayout) bindings[6]
            , (ImageView) bindings[7]
            , (TextView) bindings[8]
            , (RelativeLayout) bindings[9]
            , (ImageView) bindings[10]
            , (TextView) bindings[11]
            , (RelativeLayout) bindings[12]
            );
        this.mRootLayout = (LinearLayout) bindings[0];
        // Clears any tag left on the root layout from inflation.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules a rebind, so hasPendingBindings stays true until
        // executeBindings runs.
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
        synchronized (this) {
            // True from construction or invalidateAll until executeBindings resets the flags to 0.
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
        // No observable fields are registered, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the flags; no view is updated, since no expressions exist.
            mDirtyFlags = 0;
        }
    }
}
