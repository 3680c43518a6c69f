/*
 * A concrete data binding for a row rooted in a LinearLayout that holds an image, a text and a
 * value text. It accepts one variable, id 6, as a SavingsViewModel.CategoryAmount and stores it
 * through setItemData. Binding passes only clear the dirty flags and write nothing to the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.model.SavingsViewModel;
import app.res.R;

public class ItemLabelBindingImpl extends TextImageValueBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;
    private long dirtyFlags;
    private final LinearLayout rootLayout;

    static {
        includedLayouts = null;
        SparseIntArray sparseintarray = new SparseIntArray();
        viewIds = sparseintarray;
        // These IDs take indexes 1 to 3 after the root at index 0, which gives the array size of 4
        // used below.
        sparseintarray.put(R.id.item_image, 1);
        sparseintarray.put(R.id.item_text, 2);
        sparseintarray.put(R.id.item_value, 3);
    }

    public ItemLabelBindingImpl(DataBindingComponent databindingcomponent, View view) {
        this(databindingcomponent, view, ViewDataBinding.mapBindings(databindingcomponent, view, 4, includedLayouts, viewIds));
    }

    private ItemLabelBindingImpl(DataBindingComponent databindingcomponent, View view, Object aobj[]) {
        super(databindingcomponent, view, 0, (TextView) aobj[3], (ImageView) aobj[1], (TextView) aobj[2]);
        dirtyFlags = -1L;
        rootLayout = (LinearLayout) aobj[0];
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
            // After construction, this is the only non-zero value ever assigned to dirtyFlags in
            // this class.
            dirtyFlags = 2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false. A variable of the wrong type throws ClassCastException at
        // the cast.
        if (variableId != 6) {
            return false;
        } else {
            setItemData((SavingsViewModel.CategoryAmount) variable);
            return true;
        }
    }

    public void setItemData(SavingsViewModel.CategoryAmount categoryamount) {
        // Stores the item without touching dirtyFlags or calling requestRebind, so no binding pass
        // follows from this call alone.
        selectionListener = categoryamount;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
