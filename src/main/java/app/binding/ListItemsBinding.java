/*
 * Data-binding implementation for a ScrollView-rooted list screen, passing thirteen mapped child
 * views plus slot 0 to the RecyclerScrollBinding superclass. A static table gives each child id a
 * slot from 1 to 13, mapBindings fills a fourteen-entry array from the inflated tree, and the
 * private constructor casts each slot to its view type. mDirtyFlags records a pending rebind:
 * invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it, all under the
 * lock on this.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class ListItemsBinding extends RecyclerScrollBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each number is the array index the view ends up at. itemsList maps to 8, so bindings[8]
        // is the value cast to RecyclerView below.
        sViewsWithIds.put(ResourceIds.itemsImage, 1);
        sViewsWithIds.put(ResourceIds.itemsImageRow, 2);
        sViewsWithIds.put(ResourceIds.itemsTitle, 3);

        sViewsWithIds.put(ResourceIds.itemsHeaderRow, 4);
        sViewsWithIds.put(ResourceIds.itemsHeaderText, 5);
        sViewsWithIds.put(ResourceIds.itemsActionRow, 6);
        sViewsWithIds.put(ResourceIds.itemsActionText, 7);
        sViewsWithIds.put(ResourceIds.itemsList, 8);
        sViewsWithIds.put(ResourceIds.itemsFooter, 9);
        sViewsWithIds.put(ResourceIds.itemsFirstLabel, 10);
        sViewsWithIds.put(ResourceIds.itemsSecondLabel, 11);
        sViewsWithIds.put(ResourceIds.itemsThirdLabel, 12);
        sViewsWithIds.put(ResourceIds.itemsFourthLabel, 13);
    }
    
    /**
     * Initially -1, so a new binding reports pending bindings until executeBindings clears it.
     */
    private long mDirtyFlags = -1;

    public ListItemsBinding(DataBindingComponent bindingComponent, View root) {
        // 14 covers slot 0 and the thirteen ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ListItemsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. The first four
        // TextViews come from slots 13, 12, 10 and 11, and bindings[0] is passed last as a
        // ScrollView.
        super(bindingComponent, root, 0, (TextView) bindings[13]
, (TextView) bindings[12]
, (TextView) bindings[10]
, (TextView) bindings[11]
, (LinearLayout) bindings[9]
, (RelativeLayout) bindings[6]
, (TextView) bindings[7]
, (RelativeLayout) bindings[2]
, (ImageView) bindings[1]
, (RelativeLayout) bindings[4]
, (TextView) bindings[5]
, (TextView) bindings[3]
, (androidx.recyclerview.widget.RecyclerView) bindings[8]
, (ScrollView) bindings[0]
);
        // scrollView is an inherited field. Its tag is cleared before setRootTag associates root
        // with this binding.
        scrollView.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so a first binding pass is scheduled.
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
                mDirtyFlags = 0x1L;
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
            // The whole binding pass is clearing the flag, since no variables or observed fields
            // exist.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
