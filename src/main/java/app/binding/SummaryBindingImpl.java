/*
 * Fills three text views of a summary layout from a DetailState2 object. setDetailState stores the
 * state and sets bit 0x1, invalidateAll sets 0x2, and either one leads to executeBindings.
 * executeBindings reads the title, value and footer strings and writes them to titleText,
 * valueText and footerText. No observables are registered, so edits made inside a DetailState2
 * after it is set are not shown until setDetailState or invalidateAll runs again.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.res.R;
import onboarding.course.model.DetailState2;

public class SummaryBindingImpl extends DetailTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 4 to 6 come from IDs; slots 1 to 3 are the tagged text views whose tags the
        // constructor clears, and slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.summary_footer_label, 4);
        sViewsWithIds.put(R.id.summary_title_label, 5);
        sViewsWithIds.put(R.id.summary_value_label, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public SummaryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots matches onFieldChange returning false for every call: nothing in
        // this binding listens for field changes.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.valueText.setTag(null);
        this.footerText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replacing the all-ones initial value with 0x2 is enough because the bind mask 0x3
            // accepts either bit.
            mDirtyFlags = 0x2L;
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    public void setDetailState(@Nullable DetailState2 state) {
        this.state = state;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged(12) tells listeners that the variable with id 12 changed before
        // the rebind is requested.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String stateC = null;
        onboarding.course.model.DetailState2 state = this.state;
        java.lang.String stateB = null;
        java.lang.String stateA = null;

        // With a null state the three strings stay null, so all three text views are cleared.
        if ((dirtyFlags & 0x3L) != 0) {



                if (state != null) {
                    // read state.c
                    stateC = state.getFooter();
                    // read state.b
                    stateB = state.getValue();
                    // read state.a
                    stateA = state.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All three texts are written together because one bit covers the whole state; the
            // adapter skips any view whose text already equals the new value.
            TextViewBindingAdapter.setText(this.titleText, stateA);
            TextViewBindingAdapter.setText(this.valueText, stateB);
            TextViewBindingAdapter.setText(this.footerText, stateC);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): state
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
