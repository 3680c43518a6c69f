/*
 * Concrete data binding that shows five text values read from a SavingsViewModel. bindItem
 * registers the model for change tracking, and onChangeModel turns property ids into dirty bits.
 * executeBindings then reads and clears those bits, calls only the getters whose bits are set and
 * writes the results to their text views. Bits 0x1 to 0x20 mark the model or one of its
 * properties, and 0x40 marks a full invalidation. Every change to mDirtyFlags is made while
 * holding the binding's lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.model.SavingsViewModel;

public class ItemDetailBinding2 extends ButtonListBinding3 {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Maps view ids to their slots in the array from mapBindings; slots 6 to 12 are views found by
     * id, and slots 0 to 5 are the root frame and the five text views.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_detail_scroll, 6);
        sViewsWithIds.put(R.id.item_detail_image, 7);
        sViewsWithIds.put(R.id.item_detail_spinner, 8);
        sViewsWithIds.put(R.id.item_detail_list, 9);
        sViewsWithIds.put(R.id.item_detail_second_button, 10);
        sViewsWithIds.put(R.id.item_detail_first_button, 11);
        sViewsWithIds.put(R.id.item_detail_panel, 12);
    }

    private ItemDetailBinding2(DataBindingComponent component, View root, Object[] args) {
        // The 1 makes ViewDataBinding track one observable field, slot 0, which bindItem fills
        // with the model.
        super(component, root, 1,
                (Spinner) args[8],
                (RecyclerView) args[9],
                (Button) args[11],
                (RelativeLayout) args[12],
                (NestedScrollView) args[6],
                (Button) args[10],
                (ImageView) args[7]);
        this.mDirtyFlags = -1L;
        this.frameLayout = (FrameLayout) args[0];
        this.frameLayout.setTag(null);
        this.nameText = (TextView) args[1];
        this.nameText.setTag(null);
        this.codeText = (TextView) args[2];
        this.codeText.setTag(null);
        this.dateText = (TextView) args[3];
        this.dateText.setTag(null);
        this.amountText = (TextView) args[4];
        this.amountText.setTag(null);
        this.noteText = (TextView) args[5];
        this.noteText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public ItemDetailBinding2(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 13, includedLayouts, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // Copying and zeroing under the lock means a change that arrives during binding sets fresh
        // bits for the next pass instead of being lost.
        synchronized (this) {
            dirty = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        SavingsViewModel m = this.viewModel;
        String mNote = null;
        String mAmount = null;
        String mDate = null;
        String mName = null;
        String mCode = null;

        // A getter is called only when its own property bit, 0x1 (new model or all properties
        // changed) or 0x40 (invalidateAll) is set; with a null model every value stays null and
        // the texts below are set to null.
        if ((0x7fL & dirty) != 0L) {
            if ((dirty & 0x51L) != 0L && m != null) {
                mAmount = m.getSavingsLabel();
            }
            if ((dirty & 0x45L) != 0L && m != null) {
                mName = m.getIncomeLabel();
            }
            if ((dirty & 0x61L) != 0L && m != null) {
                mNote = m.getBudgetText();
            }
            if ((dirty & 0x43L) != 0L && m != null) {
                mCode = m.getRecommendation();
            }
            if ((dirty & 0x49L) != 0L && m != null) {
                mDate = m.getExpenseLabel();
            }
        }
        // Example: property id 31 sets 0x10, so only mask 0x51 matches and only amountText is
        // rewritten, from getSavingsLabel. The masks pair nameText with getRecommendation and
        // codeText with getIncomeLabel.
        if ((dirty & 0x43L) != 0L) {
            TextViewBindingAdapter.setText(this.nameText, mCode);
        }
        if ((dirty & 0x45L) != 0L) {
            TextViewBindingAdapter.setText(this.codeText, mName);
        }
        if ((dirty & 0x49L) != 0L) {
            TextViewBindingAdapter.setText(this.dateText, mDate);
        }
        if ((dirty & 0x51L) != 0L) {
            TextViewBindingAdapter.setText(this.amountText, mAmount);
        }
        if ((dirty & 0x61L) != 0L) {
            TextViewBindingAdapter.setText(this.noteText, mNote);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including the 0x40 left by invalidateAll.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, but 0x40 is in every mask in executeBindings, so all five
            // texts refresh anyway.
            this.mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            return onChangeModel((SavingsViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    public void bindItem(SavingsViewModel item) {
        // Registering before storing the field moves change observation from the previous model to
        // the new one.
        updateRegistration(0, item);
        this.viewModel = item;
        synchronized (this) {
            // 0x1 is in all five masks, so a new model refreshes every text.
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    // Sets the dirty bit of the text view bound to the changed property id
    private boolean onChangeModel(SavingsViewModel m, int fieldId) {
        // fieldId 0 means all properties changed, so it sets the same 0x1 bit as a new model.
        // Returning true signals that a rebind is needed; ids not listed return false and set
        // nothing.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 30) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        if (fieldId == 20) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        if (fieldId == 25) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        if (fieldId == 31) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        if (fieldId == 35) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private long mDirtyFlags;
    private final FrameLayout frameLayout;
    private final TextView nameText;
    private final TextView codeText;
    private final TextView dateText;
    private final TextView amountText;
    private final TextView noteText;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
