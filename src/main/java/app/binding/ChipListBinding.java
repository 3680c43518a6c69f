/*
 * Data-binding implementation for a chip list layout with a scroll view, an image, two texts, a
 * button and a RecyclerView. The public constructor lets mapBindings fill a seven-slot array from
 * the view tree, index 0 being the root and 1 to 6 the ids in sViewsWithIds. The private
 * constructor hands those slots to the superclass, clears the root's tag, calls setRootTag and
 * invalidates. Rebind state is a single dirty flag: invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import app.res.ResourceIds;

public class ChipListBinding extends RecyclerListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    /**
     * Starts with every bit set, so the binding reports pending work until its first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each number is the array index mapBindings fills; for example chip_button goes to slot
        // 5, which is cast to MaterialButton and passed first to the superclass.
        sViewsWithIds.put(ResourceIds.chip_scroll, 1);
        sViewsWithIds.put(ResourceIds.chip_image, 2);
        sViewsWithIds.put(ResourceIds.chip_title, 3);
        sViewsWithIds.put(ResourceIds.chip_subtitle, 4);
        sViewsWithIds.put(ResourceIds.chip_button, 5);
        sViewsWithIds.put(ResourceIds.chip_list, 6);
    }
    private final FrameLayout rootLayout;

    public ChipListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ChipListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[5]
            , (ImageView) bindings[2]
            , (ScrollView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (RecyclerView) bindings[6]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
