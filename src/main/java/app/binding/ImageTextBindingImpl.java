/*
 * Concrete data binding for a LinearLayout holding an image and a text view, with no variables and
 * no observed fields. The public constructor maps the root's views into an array and passes slots
 * 1 and 2 to the superclass as the image and text views. It then invalidates, so a rebind is
 * requested. executeBindings only clears the dirty flags, so a rebind changes no view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.res.ResourceIds;

public class ImageTextBindingImpl extends BaseImageTextBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ResourceIds.iv_img, 1);
        sViewsWithIds.put(ResourceIds.tv_text, 2);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Starts as -1L, with all bits set, so hasPendingBindings reports true even before
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public ImageTextBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the length of the bindings array: slot 0 for the root plus the two slots set in
        // sViewsWithIds.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ImageTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag associates this binding with root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting one bit makes hasPendingBindings return true until executeBindings resets
            // the flags to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
