/*
 * Data-binding class for a detail layout with one variable, a DetailViewModel, whose five strings
 * are copied into five text views. setViewModel and invalidateAll each set a dirty bit and request
 * a rebind. executeBindings later snapshots and clears the bits under the object lock, reads the
 * model's getters and writes the texts. The constructor maps the tree into a 22-slot array, hands
 * most views to DetailBinding and keeps slot 0 itself as a LinearLayout.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.res.ResourceIds;
import onboarding.course.model.DetailViewModel;

import com.google.android.material.button.MaterialButton;

public class ItemDetailBinding extends DetailBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bit 0x1 marks a new view model and bit 0x2 a full invalidate. The value starts as all ones,
     * and the constructor's invalidateAll then sets it to exactly 0x2.
     */
    private long dirtyFlags = -1L;

    static {
        // Only slots 6 to 21 come from this id table. Slots 0 to 5 have no entry here.
        sViewsWithIds.put(ResourceIds.tv_title, 6);
        sViewsWithIds.put(ResourceIds.btn_simulate, 7);
        sViewsWithIds.put(ResourceIds.layout_main, 8);
        sViewsWithIds.put(ResourceIds.layout_badge, 9);
        sViewsWithIds.put(ResourceIds.layout_avatar, 10);
        sViewsWithIds.put(ResourceIds.iv_background, 11);
        sViewsWithIds.put(ResourceIds.layout_boosted, 12);
        sViewsWithIds.put(ResourceIds.layout_header, 13);
        sViewsWithIds.put(ResourceIds.fl__container, 14);
        sViewsWithIds.put(ResourceIds.tabs, 15);
        sViewsWithIds.put(ResourceIds.viewpager, 16);
        sViewsWithIds.put(ResourceIds.ll_account, 17);
        sViewsWithIds.put(ResourceIds.banner_view, 18);
        sViewsWithIds.put(ResourceIds.btn_configure, 19);
        sViewsWithIds.put(ResourceIds.btn_test, 20);
        sViewsWithIds.put(ResourceIds.tv_title1, 21);
    }

    /**
     * Slot 0 of the bindings array, kept here because the superclass takes no parameter for it.
     */
    private final LinearLayout container2;

    public ItemDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, includes, sViewsWithIds));
    }

    private ItemDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[5],
                (TextView) bindings[14],
                (LinearLayout) bindings[19],
                (TextView) bindings[4],
                (TextView) bindings[12],
                (MaterialButton) bindings[20],
                (LinearLayout) bindings[13],
                (LinearLayout) bindings[11],
                (LinearLayout) bindings[9],
                (LinearLayout) bindings[8],
                (ConstraintLayout) bindings[7],
                (TextView) bindings[3],
                (TextView) bindings[10],
                (FrameLayout) bindings[17],
                (LinearLayout) bindings[15],
                (LinearLayout) bindings[16],
                (AppCompatTextView) bindings[2],
                (AppCompatTextView) bindings[1],
                (MaterialButton) bindings[21],
                (MaterialButton) bindings[18],
                (AppCompatTextView) bindings[6]);
        // These five text views and container2 have their tags reset to null once mapBindings has
        // located them.
        this.nameText.setTag(null);
        this.primaryText.setTag(null);
        this.titleText.setTag(null);
        this.container2 = (LinearLayout) bindings[0];
        this.container2.setTag(null);
        this.subtitleText.setTag(null);
        this.secondaryText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 37 is accepted, and any other id returns false to report that nothing
        // was set. A value that is not a DetailViewModel throws ClassCastException at the cast.
        if (37 == variableId) {
            setViewModel((DetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable DetailViewModel viewModel) {
        // viewModel is not declared in this class, so this writes the field inherited from
        // DetailBinding.
        this.viewModel = viewModel;
        synchronized (this) {
            // Uses OR so a pending 0x2 invalidate is kept. Right after construction the flags are
            // 0x2, and this call makes them 0x3.
            dirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that property 37 changed, before the rebind is
        // scheduled.
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and zeros the flags in one locked step. A setViewModel that arrives during
            // this pass sets a fresh bit, which causes another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        DetailViewModel viewModel = this.viewModel;
        String nameString = null;
        String titleString = null;
        String captionString = null;
        String valueString = null;
        String secondaryString = null;
        // Both bits fall under the mask 0x3, so either a new model or a full invalidate refreshes
        // all five texts. For example, 0x2 & 0x3 = 0x2, which is non-zero.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null model every string stays null, so all five views get null text.
            if (viewModel != null) {
                titleString = viewModel.getTitle();
                nameString = viewModel.getName();
                captionString = viewModel.getLabel();
                valueString = viewModel.getValue();
                secondaryString = viewModel.getSecondaryText();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Views are paired by getter, not by name: getTitle goes to primaryText, getValue to
            // titleText and getLabel to subtitleText.
            TextViewBindingAdapter.setText(this.nameText, nameString);
            TextViewBindingAdapter.setText(this.primaryText, titleString);
            TextViewBindingAdapter.setText(this.titleText, valueString);
            TextViewBindingAdapter.setText(this.subtitleText, captionString);
            TextViewBindingAdapter.setText(this.secondaryText, secondaryString);
        }
    }
}
