/*
 * Data binding for a receipt item row that pushes fields of a ReceiptItemUiModel into texts, an
 * icon and a color circle. bindItem stores the model, raises a dirty bit and requests a rebind.
 * executeBindings later reads and clears the bits under the lock, reads the model once, and writes
 * every view when either the item bit or the invalidate bit is set. Four views without expressions
 * are located by id only.
 */
package app.binding;

import android.graphics.PorterDuff;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import adapter.BindingAdapters;
import app.res.AppResourceIds;
import net.obsavan.android.presentation.view.viewmodel.ReceiptItemUiModel;
import net.obsavan.android.view.ColorCircleImageView;

public class ReceiptItemBindingImpl extends ReceiptItemBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to slots 8 to 11 of the array that mapBindings fills, for views found by id
     * rather than by binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    static {
        sViewsWithIds.put(AppResourceIds.ResourceIds.receipt_item_end_guideline, 8);
        sViewsWithIds.put(AppResourceIds.ResourceIds.receipt_item_start_guideline, 9);
        sViewsWithIds.put(AppResourceIds.ResourceIds.receipt_item_background, 10);
        sViewsWithIds.put(AppResourceIds.ResourceIds.receipt_item_divider, 11);
    }

    public ReceiptItemBindingImpl(DataBindingComponent dataBindingComponent, View root) {
        // Twelve slots: the root sits at index 0, indexes 1 to 7 hold the views whose tags are
        // cleared below, and indexes 8 to 11 hold the id-only views.
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 12, includes, sViewsWithIds));
    }

    private ReceiptItemBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] views) {
        super(dataBindingComponent, root, 0, (TextView) views[5], (View) views[11], (ImageView) views[1], (View) views[10], (TextView) views[4], (ColorCircleImageView) views[2], (TextView) views[3], (TextView) views[6], (Guideline) views[9], (TextView) views[7], (Guideline) views[8]);
        // -1 sets every bit. invalidateAll right after replaces it with 2, so a fresh binding is
        // dirty even before it has a model.
        this.dirtyFlags = -1;
        this.descriptionText.setTag((Object) null);
        this.iconImage.setTag((Object) null);
        this.itemNameText.setTag((Object) null);
        this.colorCircle.setTag((Object) null);
        this.categoryNameText.setTag((Object) null);
        this.rootLayout = (ConstraintLayout) views[0];
        this.rootLayout.setTag((Object) null);
        this.labelText.setTag((Object) null);
        this.quantityText.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit value 2 marks a full refresh. It replaces any pending bit 1, which does no harm
            // because executeBindings tests both bits with the mask 3.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    /**
     * The model is stored before the bit is set, so a pass triggered by requestRebind sees the new
     * item. For example, after construction dirtyFlags is 2, and bindItem makes it 3.
     */
    @Override
    public void bindItem(ReceiptItemUiModel model) {
        this.item = model;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Flags are copied and cleared together under the lock. A bindItem call arriving
            // during the pass sets its bit again and schedules another pass, so the call is not
            // lost.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ReceiptItemUiModel receiptItemUiModel = this.item;
        // Nonzero when bit 1 (item set) or bit 2 (invalidated) is pending. With dirtyFlags 3, 3 &
        // 3 is 3, so all values are read.
        long j2 = flags & 3;
        String text2 = null;
        int itemCount = 0;
        String categoryName;
        String categoryLabel;
        int textColor;
        int visibility;
        String text;
        int stateColor;
        PorterDuff.Mode tintMode;
        int quantity;
        int amount;
        if (j2 != 0) {
            boolean selected;
            if (receiptItemUiModel != null) {
                stateColor = receiptItemUiModel.getStateColor();
                categoryName = receiptItemUiModel.getCategoryName();
                categoryLabel = receiptItemUiModel.getLabel();
                itemCount = receiptItemUiModel.getItemCount();
                selected = receiptItemUiModel.isSelected();
                textColor = receiptItemUiModel.getSortOrder();
                text = receiptItemUiModel.getItemName();
                tintMode = receiptItemUiModel.getIconTintMode();
                quantity = receiptItemUiModel.getUnitPrice();
                amount = receiptItemUiModel.getAmount();
                text2 = receiptItemUiModel.getDescription();
            } else {
                text2 = null;
                categoryName = null;
                categoryLabel = null;
                text = null;
                tintMode = null;
                stateColor = 0;
                itemCount = 0;
                selected = false;
                textColor = 0;
                quantity = 0;
                amount = 0;
            }
            if (j2 != 0) {
                flags |= selected ? 8L : 4L;
            }
            // selected shows the color circle, while an unselected or null item hides it.
            // INVISIBLE keeps the circle's space in the layout.
            if (!selected) {
                visibility = View.INVISIBLE;
            } else {
                visibility = View.VISIBLE;
            }
        } else {
            tintMode = null;
            text = null;
            categoryName = null;
            categoryLabel = null;
            amount = 0;
            quantity = 0;
            stateColor = 0;
            visibility = 0;
            textColor = 0;
        }
        // Uses the same mask as j2, so when neither bit was set the defaults above are never
        // written to the views.
        if ((flags & 3) != 0) {
            TextViewBindingAdapter.setText(this.descriptionText, text2);
            BindingAdapters.setIconResource(this.iconImage, itemCount);
            BindingAdapters.setTint(this.iconImage, tintMode, stateColor);
            TextViewBindingAdapter.setText(this.itemNameText, text);
            this.colorCircle.setVisibility(visibility);
            TextViewBindingAdapter.setText(this.categoryNameText, categoryName);
            this.categoryNameText.setTextColor(textColor);
            TextViewBindingAdapter.setText(this.labelText, categoryLabel);
            this.labelText.setVisibility(amount);
            this.quantityText.setVisibility(quantity);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
