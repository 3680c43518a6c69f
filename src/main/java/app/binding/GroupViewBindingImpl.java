/*
 * A concrete data binding for a group screen rooted in a CoordinatorLayout. It fills two text
 * views from a GroupViewModel and routes three clicks to a click listener. Setters and model
 * notifications OR bits into dirtyFlags and request a rebind. executeBindings later snapshots and
 * clears those bits, fetches only the texts whose bits are set, and writes them. Click listeners
 * are installed only on a full rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.res.R;
import net.obsavan.android.generated.callback.OnClickListener;
import net.obsavan.android.view.model.GroupViewModel;

public class GroupViewBindingImpl
extends GroupBinding
implements net.obsavan.android.generated.callback.OnClickListener.Listener
{

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;
    // 0x1: view model, 0x2: click listener, 0x4 and 0x8: view model properties, 0x10: full rebind
    private long dirtyFlags;
    private final CoordinatorLayout rootLayout;
    private final View.OnClickListener nameTextClickListener;
    private final View.OnClickListener confirmButtonClickListener;
    private final View.OnClickListener emptyTextClickListener;

    static {
        includedLayouts = null;
        SparseIntArray sparseintarray = new SparseIntArray();
        viewIds = sparseintarray;
        // These IDs take indexes 4 to 7. Indexes 0 to 3 hold the root and the three tagged views,
        // so mapBindings gets 8 slots.
        sparseintarray.put(R.id.group_scroll_view, 4);
        sparseintarray.put(R.id.group_relative_layout, 5);
        sparseintarray.put(R.id.group_view, 6);
        sparseintarray.put(R.id.group_frame_layout, 7);
    }

    public GroupViewBindingImpl(DataBindingComponent databindingcomponent, View view) {
        this(databindingcomponent, view, ViewDataBinding.mapBindings(databindingcomponent, view, 8, includedLayouts, viewIds));
    }

    private GroupViewBindingImpl(DataBindingComponent databindingcomponent, View view, Object[] aobj) {
        super(databindingcomponent, view, 1, (TextView) aobj[2], (FrameLayout) aobj[7], (Button) aobj[3], (RelativeLayout) aobj[5], (View) aobj[6], (TextView) aobj[1], (ScrollView) aobj[4]);
        dirtyFlags = -1L;
        nameText.setTag(null);
        confirmButton.setTag(null);
        rootLayout = (CoordinatorLayout) aobj[0];
        rootLayout.setTag(null);
        emptyText.setTag(null);
        setRootTag(view);
        // Source IDs 2, 3 and 1 tie nameText, confirmButton and emptyText to the branches of
        // _internalCallbackOnClick.
        nameTextClickListener = new OnClickListener(this, 2);
        confirmButtonClickListener = new OnClickListener(this, 3);
        emptyTextClickListener = new OnClickListener(this, 1);
        // This replaces the initial -1 with 0x10 alone. The first pass therefore installs the
        // click listeners, and because 0x10 is in both text masks it also writes both texts.
        invalidateAll();
    }

    /**
     * Maps a model notification to a dirty bit. Field 0 sets 0x1, the same bit setViewModel uses,
     * field 19 sets 0x4 and field 17 sets 0x8. Any other field returns false, so no rebind is
     * scheduled.
     */
    private boolean markModelDirty(GroupViewModel model, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized (this) {
                dirtyFlags |= 8L;
            }
            return true;
        }
        else {
            return false;
        }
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
            dirtyFlags = 16L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Only local field 0 is observed, which is the view model registered in setViewModel.
        if (localFieldId != 0) {
            return false;
        }
        return markModelDirty((GroupViewModel) obj, fieldId);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        GroupViewModel.OnClickListener viewmodel_onclicklistener;
        // Sources 1 and 2 both call onClickText, and source 3 calls onClickButton. The listener is
        // read when the click happens, and if it is null the click does nothing.
        if (sourceId == 1) {
            viewmodel_onclicklistener = mClickListener;
            if (viewmodel_onclicklistener != null) {
                viewmodel_onclicklistener.onClickText(view);
            }
        }
        else if (sourceId == 2) {
            viewmodel_onclicklistener = mClickListener;
            if (viewmodel_onclicklistener != null) {
                viewmodel_onclicklistener.onClickText(view);
            }
        }
        else if (sourceId == 3) {
            viewmodel_onclicklistener = mClickListener;
            if (viewmodel_onclicklistener != null) {
                viewmodel_onclicklistener.onClickButton(view);
            }
        }
    }

    @Override
    public void setViewModel(GroupViewModel viewmodel) {
        // Moves the observer under local field 0 from any previous model to this one, so later
        // property changes on it reach onFieldChange.
        updateRegistration(0, viewmodel);
        mViewModel = viewmodel;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setClickListener(GroupViewModel.OnClickListener viewmodel_onclicklistener) {
        // Only bit 0x2 is set, and neither text mask includes it. Clicks read mClickListener when
        // they fire, so the new listener takes effect anyway.
        mClickListener = viewmodel_onclicklistener;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        java.lang.String hintText;
        java.lang.String captionText;
        long flags;
        // The flags are snapshotted and cleared under the lock, so bits set while the views are
        // being updated survive for the next pass.
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        GroupViewModel vm = mViewModel;
        hintText = null;
        // 0x1d combines every bit that can change a text. The caption uses mask 0x15 (full rebind,
        // field 19, model) and the hint uses 0x19 (full rebind, field 17, model). For example, a
        // field 17 change gives flags 0x8, which refetches only the hint.
        if ((flags & 0x1d) != 0L) {
            String vmCaptionText;
            // With no model, both texts resolve to null and are written as null.
            if ((flags & 0x15) != 0L && vm != null) {
                vmCaptionText = vm.getCaptionText();
            } else {
                vmCaptionText = null;
            }
            if ((flags & 0x19) != 0L && vm != null) {
                hintText = vm.getHintText();
            }
            captionText = vmCaptionText;
        } else {
            captionText = null;
        }
        if ((flags & 0x10) != 0L) {
            this.nameText.setOnClickListener(nameTextClickListener);
            this.confirmButton.setOnClickListener(confirmButtonClickListener);
            this.emptyText.setOnClickListener(emptyTextClickListener);
        }
        if ((0x19 & flags) != 0) {
            TextViewBindingAdapter.setText(this.nameText, hintText);
        }
        if ((0x15 & flags) != 0) {
            TextViewBindingAdapter.setText(this.emptyText, captionText);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
