/*
 * Binds a layout with a LinearLayout root to the twenty-two child views that ProfileFormBinding
 * keeps as fields. These are images, text lines, buttons, a separator and nested layouts.
 * Construction maps the whole tree once into 23 slots: slot 0 is the root, and slots 1 to 22 are
 * filled from the ids in sViewsWithIds. The slots are then handed to the parent constructor in
 * that constructor's parameter order. No variable or observable field is bound, so a rebind only
 * clears mDirtyFlags and writes nothing to the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds;

public class DetailBindingImpl extends ProfileFormBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers are the only link between a view id and the casts below; moving an id
        // to another slot without changing the matching cast makes construction fail with
        // ClassCastException when the view types differ.
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_image, 1);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_summary, 2);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_title, 3);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_subtitle, 4);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_first_line, 5);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_second_line, 6);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_third_line, 7);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_caption, 8);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_separator, 9);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_action_button, 10);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_description, 11);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_footer, 12);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_footer_title, 13);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_footer_subtitle, 14);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_footer_caption, 15);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_footer_button, 16);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_extra_layout, 17);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_extra_title, 18);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_extra_subtitle, 19);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_extra_caption, 20);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_extra_note, 21);
        sViewsWithIds.put(AppResourceIds.ResourceIds.detail_note, 22);
    }

    public DetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 23 is one more than the highest slot, 22 for detail_note; adding an id at slot 23 needs
        // this count raised to 24.
        this(bindingComponent, root, ViewDataBinding.mapBindings(
                bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private DetailBindingImpl(DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        // Arguments follow ProfileFormBinding's parameter order, not slot order, and each of slots
        // 1 to 22 is passed once. For example, detail_footer_button has slot 16, so bindings[16]
        // comes first as an ImageButton, while detail_image's slot 1 is passed late as the
        // ImageView.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[22]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            );
        // Slot 0 is read as the root LinearLayout; its tag is cleared and setRootTag attaches this
        // binding to the root view.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests a rebind, so executeBindings runs once after
        // construction.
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

    /**
     * A rebind writes nothing to the views; after the first pass the flag is 0 and
     * hasPendingBindings returns false until invalidateAll is called again.
     */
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
