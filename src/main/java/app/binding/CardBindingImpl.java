/*
 * Binds a layout whose root is a CardView to the RelativeLayout and TextView that
 * RelativeBaseBinding exposes, mapping both out of the inflated tree once at construction. No
 * variable or observable field drives it. invalidateAll sets the dirty flag and requests a rebind,
 * and the rebind runs executeBindings, which only clears the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds;

public class CardBindingImpl extends RelativeBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final CardView mRootCard;
    /**
     * Any nonzero value means bindings are pending; the constructor's invalidateAll replaces this
     * -1 with 1, and executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each slot number is the index the view gets in the array mapBindings returns; the count
        // 3 passed below must stay one above the highest slot, 2, or a new slot falls outside the
        // array.
        sViewsWithIds.put(AppResourceIds.ResourceIds.card_content, 1);
        sViewsWithIds.put(AppResourceIds.ResourceIds.card_text, 2);
    }

    public CardBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(
                bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CardBindingImpl(DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        // The 0 is the number of observed fields, which agrees with onFieldChange returning false
        // for every id.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mRootCard = (androidx.cardview.widget.CardView) bindings[0];
        this.mRootCard.setTag(null);
        setRootTag(root);
        invalidateAll();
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

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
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
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
