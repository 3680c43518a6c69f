/*
 * Data-binding implementation that wires a header layout of guidelines, images, texts, a details
 * container, an action image and a divider into its superclass. The public constructor has
 * mapBindings collect twelve slots from the view tree, slot 0 being the root ConstraintLayout and
 * slots 1 to 11 the ids in sViewsWithIds. The private constructor casts these slots and reorders
 * them into the superclass's parameter order. A single dirty flag tracks rebinds: invalidateAll
 * sets it and requests one, executeBindings clears it, and hasPendingBindings checks it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class PlaybackBindingImpl extends ProfileHeaderBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    /**
     * The initial value has every bit set; the constructor then narrows it to 1 through
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here are array indexes, not parameter positions: header_image is slot 3 but
        // goes second to the superclass, and header_icon is slot 4 but goes first.
        sViewsWithIds.put(ResourceIds.guideline_start, 1);
        sViewsWithIds.put(ResourceIds.guideline_end, 2);
        sViewsWithIds.put(ResourceIds.header_image, 3);
        sViewsWithIds.put(ResourceIds.header_icon, 4);
        sViewsWithIds.put(ResourceIds.header_title, 5);
        sViewsWithIds.put(ResourceIds.header_details, 6);
        sViewsWithIds.put(ResourceIds.header_caption, 7);
        sViewsWithIds.put(ResourceIds.header_subtitle, 8);
        sViewsWithIds.put(ResourceIds.header_description, 9);
        sViewsWithIds.put(ResourceIds.header_action, 10);
        sViewsWithIds.put(ResourceIds.header_divider, 11);
    }

    public PlaybackBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private PlaybackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (ImageView) bindings[3]
            , (TextView) bindings[7]
            , (LinearLayout) bindings[6]
            , (ImageView) bindings[10]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            , (View) bindings[11]
            , (Guideline) bindings[2]
            , (Guideline) bindings[1]
            , (TextView) bindings[5]
            );
        // The tag on contentLayout is cleared, then setRootTag associates this binding with root;
        // invalidateAll comes last, so the first rebind sees fully built fields.
        this.contentLayout.setTag(null);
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
