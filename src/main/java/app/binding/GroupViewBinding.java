/*
 * Binds a GroupViewModel and a click listener to a group screen's views: text fields come from the
 * view model, clicks go to the listener, and edits in the input box go back into the view model.
 * Setters and property-change callbacks only set bits in mDirtyFlags and ask for a rebind.
 * executeBindings later snapshots and clears those bits, rereads only the getters whose bits are
 * set, and writes those values into the views. The bits are 0x1 for the whole view model, 0x2 for
 * the listener, 0x4 to 0x80 for single properties and 0x100 for the first pass that attaches
 * listeners. Clicks reach _internalCallbackOnClick through numbered OnClickListener wrappers,
 * which read the current listener at click time.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.obsavan.android.generated.callback.OnClickListener;
import net.obsavan.android.view.model.GroupViewModel;

import app.res.ResourceIds;
import databinding.GroupViewBindingBase;

/**
 * Implements the wrapper callback interface so each numbered OnClickListener can route its click
 * back here by its source id.
 */
public class GroupViewBinding extends GroupViewBindingBase implements OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry an id but no binding expression; mapBindings places each at its mapped
     * index, 11 to 16, so the constructor can hand them to the base class.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ResourceIds.Ag, 11);
        sViewsWithIds.put(ResourceIds.E8, 12);
        sViewsWithIds.put(ResourceIds.k7, 13);
        sViewsWithIds.put(ResourceIds.Ie, 14);
        sViewsWithIds.put(ResourceIds.w4, 15);
        sViewsWithIds.put(ResourceIds.groupTitleText, 16);
    }
    /**
     * The root view, taken from bindings[0]; it and inputView are held here rather than in the
     * base class.
     */
    @NonNull
    private final CoordinatorLayout coordinator;
    @NonNull
    private final TextInputEditText inputView;
    /**
     * Two-way half of the input binding: executeBindings attaches this as a text watcher on
     * inputView, and each edit copies the view's text into setInputText. With no view model the
     * edit is not stored anywhere.
     */
    private InverseBindingListener inputTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getInputText()
            String inputTextValue = TextViewBindingAdapter.getTextString(inputView);
            // viewModel
            GroupViewModel viewModel = GroupViewBinding.this.viewModel;
            if (viewModel != null) {
                // viewModel .setInputText(java.lang.String)
                viewModel.setInputText(inputTextValue);
            }
        }
    };
    // One bit per bound property; 0x100 means the listeners still have to be attached
    private long mDirtyFlags = -1L;
    /**
     * Each wrapper carries a source id from 1 to 9, the number in its field name, which
     * _internalCallbackOnClick switches on.
     */
    private final View.OnClickListener clickListener8;
    private final View.OnClickListener clickListener6;
    private final View.OnClickListener clickListener4;
    private final View.OnClickListener clickListener2;
    private final View.OnClickListener clickListener7;
    private final View.OnClickListener clickListener5;
    private final View.OnClickListener clickListener3;
    private final View.OnClickListener clickListener1;
    private final View.OnClickListener clickListener9;

    /**
     * Collects the layout's views into a 17-slot array, indexed as the private constructor
     * expects, using sViewsWithIds for the views found by id.
     */
    public GroupViewBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17
                , sIncludes, sViewsWithIds));
    }
    private GroupViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observable, the view model, which setViewModel
        // registers as field 0. The argument order must match the base class constructor.
        super(bindingComponent, root, 1
                , (TextView) bindings[3]
                , (TextView) bindings[7]
                , (FrameLayout) bindings[15]
                , (Button) bindings[9]
                , (Button) bindings[10]
                , (View) bindings[13]
                , (Button) bindings[8]
                , (View) bindings[12]
                , (TextView) bindings[5]
                , (ImageView) bindings[1]
                , (TextView) bindings[6]
                , (View) bindings[14]
                , (TextInputLayout) bindings[11]
                , (TextView) bindings[4]
                , (TextView) bindings[16]
                );
        // Clearing the tags removes the binding markers the layout left on these views.
        this.birthdayText.setTag(null);
        this.valueText.setTag(null);
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        this.deleteButton.setTag(null);
        this.captionText.setTag(null);
        this.groupIcon.setTag(null);
        this.hintText.setTag(null);
        this.coordinator = (CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        this.inputView = (TextInputEditText) bindings[2];
        this.inputView.setTag(null);
        this.countText.setTag(null);
        // Links the root to this binding so the data binding library can find the binding again
        // from the view.
        setRootTag(root);
        // The wrappers must exist before invalidateAll, because the first executeBindings pass
        // attaches them to the views.
        clickListener8 = new OnClickListener(this, 8);
        clickListener6 = new OnClickListener(this, 6);
        clickListener4 = new OnClickListener(this, 4);
        clickListener2 = new OnClickListener(this, 2);
        clickListener7 = new OnClickListener(this, 7);
        clickListener5 = new OnClickListener(this, 5);
        clickListener3 = new OnClickListener(this, 3);
        clickListener1 = new OnClickListener(this, 1);
        clickListener9 = new OnClickListener(this, 9);
        // Sets only 0x100, which every mask in executeBindings includes, so the first pass
        // attaches all listeners and writes every text field.
        invalidateAll();
    }

    /**
     * Returns true while any bit is set, including 0x100 before the first pass and the listener
     * bit 0x2, even though executeBindings reads nothing for 0x2.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the flags rather than ORing into them: 0x100 alone already forces every read and
     * write in executeBindings, and it also reattaches the click wrappers and the text watcher.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * Only local field 0, the view model registered in setViewModel, is observed; any other id
     * reports no change, so no rebind follows.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((GroupViewModel) object, fieldId);
        }
        return false;
    }
    // Marks the dirty bit of the view model property that changed
    private boolean onChangeViewModel(GroupViewModel ViewModel, int fieldId) {
        // fieldId 0 is the whole-object notification and sets 0x1, which is in every text mask, so
        // all six getters are reread. Each other id sets one property bit; for example, 28 sets
        // 0x10, and only the 0x111 mask, the count text, matches it.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 24) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // Unknown property ids return false, so the caller skips the rebind.
        return false;
    }


    /**
     * Reads this.listener at click time, so a listener set later takes effect without a rebind,
     * and clicks with no listener are ignored. Source 1 is groupIcon; 2 to 6 are birthdayText,
     * countText, captionText, hintText and valueText; 7 to 9 are deleteButton, leftButton and
     * rightButton.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                GroupViewModel.OnClickListener clickListener = this.listener;
                if(clickListener!= null) {
                    clickListener.onClickIcon(callbackArg_0);
                }
                break;
            }
            case 2: {
                GroupViewModel.OnClickListener clickListener1 = this.listener;

                if(clickListener1 != null) {
                    clickListener1.onClickText(callbackArg_0);
                }
                break;
            }
            case 3: {
                GroupViewModel.OnClickListener clickListener2 = this.listener;

                if(clickListener2 != null) {
                    clickListener2.onClickText(callbackArg_0);
                }
                break;
            }
            case 4: {
                GroupViewModel.OnClickListener clickListener3 = this.listener;

                if(clickListener3 != null) {
                    clickListener3.onClickText(callbackArg_0);
                }
                break;
            }
            case 5: {
                GroupViewModel.OnClickListener clickListener4 = this.listener;

                if(clickListener4 != null) {
                    clickListener4.onClickText(callbackArg_0);
                }
                break;
            }
            case 6: {
                GroupViewModel.OnClickListener clickListener5 = this.listener;

                if(clickListener5 != null) {
                    clickListener5.onClickText(callbackArg_0);
                }
                break;
            }
            case 7: {
                GroupViewModel.OnClickListener clickListener6 = this.listener;

                if(clickListener6 != null) {
                    clickListener6.onClickButton(callbackArg_0);
                }
                break;
            }
            case 8: {
                GroupViewModel.OnClickListener clickListener7 = this.listener;

                if(clickListener7 != null) {
                    clickListener7.onClickButton(callbackArg_0);
                }
                break;
            }
            case 9: {
                GroupViewModel.OnClickListener clickListener9  = this.listener;

                if(clickListener9 != null) {
                    clickListener9.onClickButton(callbackArg_0);
                }
            }
        }
    }
    /**
     * updateRegistration(0, ...) moves the change subscription from the old view model to the new
     * one under local field 0, so later property changes arrive in onFieldChange. Bit 0x1 makes
     * the next pass reread every getter.
     */
    @Override
    public void setViewModel(@Nullable GroupViewModel ViewModel) {
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Sets bit 0x2, which no mask in executeBindings tests, so the rebind writes nothing. The new
     * listener is used from the next click onward.
     */
    @Override
    public void setListener(@Nullable GroupViewModel.OnClickListener listener) {
        this.listener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and cleared under the lock, so a change that arrives during
        // the pass sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GroupViewModel viewModel = this.viewModel;
        java.lang.String viewModelInputText = null;
        java.lang.String viewModelValueText = null;
        java.lang.String viewModelHintText = null;
        java.lang.String viewModelTitleText = null;
        java.lang.String viewModelCountText = null;
        java.lang.String viewModelCaptionText = null;

        // 0x1fd is every bit except the listener bit 0x2, so a listener-only change calls no
        // getters. Each mask is one property bit plus 0x1 and 0x100; for example, flags 0x20 from
        // a caption change match only 0x121, so only getCaptionText is read.
        if ((dirtyFlags & 0x1fdL) != 0) {
            if (((dirtyFlags & 0x105L) != 0) && viewModel != null) {
                // read viewModel.getInputText()
                viewModelInputText = viewModel.getInputText();
            }
            if (((dirtyFlags & 0x181L) != 0) && viewModel != null) {
                // read viewModel.getValueText()
                viewModelValueText = viewModel.getValueText();
            }
            if (((dirtyFlags & 0x141L) != 0) && viewModel != null) {
                // read viewModel.getHintText()
                viewModelHintText = viewModel.getHintText();
            }
            if (((dirtyFlags & 0x109L) != 0) && viewModel != null) {
                // read viewModel.getTitleText()
                viewModelTitleText = viewModel.getTitleText();
            }
            if (((dirtyFlags & 0x111L) != 0) && viewModel != null) {
                // read viewModel.getCountText()
                viewModelCountText = viewModel.getCountText();
            }
            if (((dirtyFlags & 0x121L) != 0) && viewModel != null) {
                // read viewModel.getCaptionText()
                viewModelCaptionText = viewModel.getCaptionText();
            }
        }
        // First pass only: attaches the numbered click wrappers and the input watcher, and later
        // rebinds leave them in place.
        if ((dirtyFlags & 0x100L) != 0) {
            this.birthdayText.setOnClickListener(clickListener2);
            this.valueText.setOnClickListener(clickListener6);
            this.leftButton.setOnClickListener(clickListener8);
            this.rightButton.setOnClickListener(clickListener9);
            this.deleteButton.setOnClickListener(clickListener7);
            this.captionText.setOnClickListener(clickListener4);
            this.groupIcon.setOnClickListener(clickListener1);
            this.hintText.setOnClickListener(clickListener5);
            TextViewBindingAdapter.setTextWatcher(this.inputView, null
                    , null
                    , null
                    , inputTextListener);
            this.countText.setOnClickListener(clickListener3);
        }
        // Each write uses the same mask as its read, so a view is touched only when its value was
        // just read. With a null view model the value stays null and the view's text is cleared.
        if ((dirtyFlags & 0x109L) != 0) {
            // birthdayText shows the view model's title text.
            TextViewBindingAdapter.setText(this.birthdayText, viewModelTitleText);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            TextViewBindingAdapter.setText(this.valueText, viewModelValueText);
        }
        if ((dirtyFlags & 0x121L) != 0) {
            TextViewBindingAdapter.setText(this.captionText, viewModelCaptionText);
        }
        if ((dirtyFlags & 0x141L) != 0) {
            TextViewBindingAdapter.setText(this.hintText, viewModelHintText);
        }
        // Changing inputView's text here fires inputTextListener, which passes the same value back
        // to setInputText.
        if ((dirtyFlags & 0x105L) != 0) {
            TextViewBindingAdapter.setText(this.inputView, viewModelInputText);
        }
        if ((dirtyFlags & 0x111L) != 0) {
            TextViewBindingAdapter.setText(this.countText, viewModelCountText);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
