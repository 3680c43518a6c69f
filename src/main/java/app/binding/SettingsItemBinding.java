/*
 * Binds a settings row whose views are all handed to ConstraintFormBinding and which binds no
 * variables. The constructor maps ten view slots, then requests a first pass. executeBindings only
 * clears the pending flag, so binding passes change no view state.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.res.ResourceIds;

public class SettingsItemBinding extends ConstraintFormBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;

    private long dirtyFlags;

    public SettingsItemBinding(DataBindingComponent bindingComponent, View view) {
        // mapBindings fills a ten-slot array: slots 1 to 9 come from the ids registered in
        // viewIds, and slot 0 is passed on as the ConstraintLayout.
        this(bindingComponent, view, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, view, 10, includedLayouts, viewIds));
    }

    private SettingsItemBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // The 0 passed to the superclass means no observable fields are tracked, which is why
        // onFieldChange always returns false.
        super(bindingComponent, view, 0, (LinearLayout) objArr[2], (TextView) objArr[4], (ImageView) objArr[1], (TextView) objArr[3], (ImageView) objArr[8], (View) objArr[6], (TextView) objArr[9], (ConstraintLayout) objArr[0], (View) objArr[7], (TextView) objArr[5]);
        this.dirtyFlags = -1L;
        this.contentLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting bit 1 marks a pending pass, so hasPendingBindings reports true until
            // executeBindings clears it.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        viewIds.put(ResourceIds.settings_icon, 1);
        viewIds.put(ResourceIds.settings_content, 2);
        viewIds.put(ResourceIds.settings_title, 3);
        viewIds.put(ResourceIds.settings_summary, 4);
        viewIds.put(ResourceIds.settings_value, 5);
        viewIds.put(ResourceIds.settings_top_divider, 6);
        viewIds.put(ResourceIds.divider, 7);
        viewIds.put(ResourceIds.settings_arrow, 8);
        viewIds.put(ResourceIds.settings_detail, 9);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
