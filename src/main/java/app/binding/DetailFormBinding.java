/*
 * Binds a DetailState to the views of an editor form. mapBindings collects the form's views into a
 * 26-slot array, and the constructor passes the slots to EditorBinding. setEditorState stores the
 * state, sets a dirty bit and asks for a rebind; invalidateAll marks everything dirty.
 * executeBindings takes and clears the dirty flags under the instance lock, then reads each getter
 * of the state once. It writes the results to nine views in a single pass. All dirty-flag access
 * is guarded by the same lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;

import app.res.ResourceIds;

public class DetailFormBinding extends EditorBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to fixed slots 9 to 25 of the array that mapBindings fills. The constructor
     * reads those slots back by the same numbers, so an id and its index must change together.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ResourceIds.headerLayout, 9);
        sViewsWithIds.put(ResourceIds.toolbar, 10);
        sViewsWithIds.put(ResourceIds.headerButton, 11);
        sViewsWithIds.put(ResourceIds.formScroll, 12);
        sViewsWithIds.put(ResourceIds.formContent, 13);
        sViewsWithIds.put(ResourceIds.backdrop, 14);
        sViewsWithIds.put(ResourceIds.pickerIcon, 15);
        sViewsWithIds.put(ResourceIds.pickerOverlay, 16);
        sViewsWithIds.put(ResourceIds.divider, 17);
        sViewsWithIds.put(ResourceIds.chipSection, 18);
        sViewsWithIds.put(ResourceIds.chipGroup, 19);
        sViewsWithIds.put(ResourceIds.chipButton, 20);
        sViewsWithIds.put(ResourceIds.chipRow, 21);
        sViewsWithIds.put(ResourceIds.footerLayout, 22);
        sViewsWithIds.put(ResourceIds.footerButton, 23);
        sViewsWithIds.put(ResourceIds.bottomSpacer, 24);
        sViewsWithIds.put(ResourceIds.bottomFrame, 25);
    }

    @NonNull
    private final CoordinatorLayout root;
    // 0x1: editorState changed, 0x2: full rebind
    private long mDirtyFlags = -1L;

    public DetailFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 is the size of the bindings array: the root at slot 0 plus the slots 1 to 25 read
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    private DetailFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast takes a view from its slot, and a view of another type fails with
        // ClassCastException. The 0 is the local field count: no observable fields are tracked,
        // which matches onFieldChange always returning false.
        super(bindingComponent, root, 0
                , (android.view.View) bindings[14]
                , (android.widget.TextView) bindings[3]
                , (android.widget.FrameLayout) bindings[25]
                , (android.view.View) bindings[17]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.LinearLayout) bindings[13]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageButton) bindings[11]
                , (android.widget.RelativeLayout) bindings[9]
                , (android.widget.RelativeLayout) bindings[21]
                , (android.widget.LinearLayout) bindings[18]
                , (com.google.android.material.button.MaterialButton) bindings[20]
                , (com.google.android.material.chip.ChipGroup) bindings[19]
                , (android.view.View) bindings[16]
                , (android.widget.ImageView) bindings[15]
                , (android.widget.EditText) bindings[4]
                , (android.view.View) bindings[24]
                , (android.widget.TextView) bindings[8]
                , (android.widget.EditText) bindings[7]
                , (com.google.android.material.button.MaterialButton) bindings[23]
                , (android.widget.RelativeLayout) bindings[22]
                , (android.widget.ScrollView) bindings[12]
                , (androidx.appcompat.widget.Toolbar) bindings[10]
        );
        // mapBindings has already placed these views in the array, so their tags are cleared here,
        // before setRootTag records this binding on the root.
        this.titleText.setTag(null);
        this.iconView.setTag(null);
        this.captionText.setTag(null);
        this.subtitleText.setTag(null);
        this.hintText.setTag(null);
        this.nameInput.setTag(null);
        // Slot 0 is the layout root. The layout must therefore use a CoordinatorLayout at its
        // root, or construction fails on this cast.
        this.root = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.root.setTag(null);
        this.counterText.setTag(null);
        this.bodyInput.setTag(null);
        setRootTag(root);
        // Starting dirty makes the first executeBindings write every view even if setEditorState
        // is never called. In that case the texts are set to null, the tint and filter colours to
        // 0 with a null filter mode, and the visibility to 0 (View.VISIBLE).
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so it drops a pending 0x1. Nothing is lost, because
            // executeBindings treats both bits the same through the 0x3 mask.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the -1 the field starts with. The
            // lock pairs with the writers, so this read cannot land between executeBindings
            // reading and clearing the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no observed field change ever triggers a rebind; only
        // setEditorState and invalidateAll do.
        return false;
    }

    @Override
    public void setEditorState(@Nullable onboarding.course.model.DetailState editorState) {
        this.editorState = editorState;
        synchronized (this) {
            // The field is written before the flag is set, so the rebind this bit triggers reads
            // the new state.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear happen together under the lock. A setter that runs while views
            // are being written then sets a fresh bit and requests another pass instead of having
            // its bit wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String strTextName = null;
        java.lang.String strTextBody = null;
        java.lang.String strTextHint = null;
        int strTextTintColor = 0;
        java.lang.String strTextCaption = null;
        android.graphics.PorterDuff.Mode strTextIconModeGetColorFilterMode = null;
        onboarding.course.model.DetailState editorState = this.editorState;
        int strTextCounterVisibility = 0;
        java.lang.String strTextTitle = null;
        int strTextFilterColor = 0;
        java.lang.String strTextSubtitle = null;

        // Mask 0x3 covers both the state bit and the full-rebind bit, and the constructor leaves
        // 0x2 set, so the first pass always reads the state. With a null state the defaults
        // declared above stay in place.
        if ((dirtyFlags & 0x3L) != 0) {


            if (editorState != null) {
                // read editorState.name
                strTextName = editorState.getName();
                // read editorState.body
                strTextBody = editorState.getBody();
                // read editorState.hint
                strTextHint = editorState.getHint();
                // read editorState.tintColor
                strTextTintColor = editorState.getTintColor();
                // read editorState.caption
                strTextCaption = editorState.getCaption();
                // read editorState.iconMode
                strTextIconModeGetColorFilterMode = editorState.getIconMode();
                // read editorState.counterVisibility
                strTextCounterVisibility = editorState.getCounterVisibility();
                // read editorState.title
                strTextTitle = editorState.getTitle();
                // read editorState.filterColor
                strTextFilterColor = editorState.getFilterColor();
                // read editorState.subtitle
                strTextSubtitle = editorState.getSubtitle();
            }


        }
        // This uses the same mask as the read step, so views are written only when their values
        // were just read; with dirtyFlags 0 no view is touched.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, strTextTitle);
            adapter.BindingAdapters.setTintColor(this.iconView, strTextTintColor);
            adapter.BindingAdapters.setColorFilter(this.iconView, strTextIconModeGetColorFilterMode, strTextFilterColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.captionText, strTextCaption);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, strTextSubtitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hintText, strTextHint);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameInput, strTextName);
            // The state supplies a raw visibility int, so it must be one of View.VISIBLE,
            // View.INVISIBLE or View.GONE for setVisibility to accept it.
            this.counterText.setVisibility(strTextCounterVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bodyInput, strTextBody);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
