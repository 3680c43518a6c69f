/*
 * Binds an icon row for the data binding library. A static table maps two image ids and a text id
 * to slots, mapBindings fills them, and the constructor hands them to ImageTextBinding. A dirty
 * flag tracks pending rebinds, which clear without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class IconRowBinding extends ImageTextBinding {
    private static final ViewDataBinding.IncludedLayouts bindingIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private final LinearLayout mRootLayout;
    private long mDirtyFlags;

    static {
        // Slot order is not argument order. icon_row_second_image sits in slot 3 but is passed
        // first to the superclass, and icon_row_first_image in slot 1 is passed second, so
        // renumbering here means revisiting the constructor's casts.
        sViewsWithIds.put(ResourceIds.icon_row_first_image, 1);
        sViewsWithIds.put(ResourceIds.icon_row_text, 2);
        sViewsWithIds.put(ResourceIds.icon_row_second_image, 3);
    }

    public IconRowBinding(DataBindingComponent component, View root) {
        // 4 slots: 0 for the root plus the three mapped ids.
        this(component, root, ViewDataBinding.mapBindings(component, root, 4, bindingIncludes, sViewsWithIds));
    }

    private IconRowBinding(DataBindingComponent component, View root, Object[] ids) {
        super(component, root, 0, (ImageView) ids[3], (ImageView) ids[1], (AppCompatTextView) ids[2]);
        mDirtyFlags = -1L;
        mRootLayout = (LinearLayout) ids[0];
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
            // Clearing to 0 is all a rebind does here, so hasPendingBindings turns false once the
            // pending rebind has run.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
