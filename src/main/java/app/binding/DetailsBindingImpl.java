/*
 * Keeps a comparison screen's views in step with an AnalyzeCompareViewModel: three amount texts,
 * three progress bars with their percents and drawables, and a loading container's visibility.
 * setViewState stores the model and marks it dirty, invalidateAll marks everything dirty, and
 * observable callbacks reach onFieldChange, which sets one bit per observable. Each path ends in a
 * rebind request. executeBindings then takes and clears the dirty mask, re-reads only the
 * observables whose bits are set, re-registers listeners on them and pushes the values to the
 * views. mDirtyFlags is the shared state and is always touched inside synchronized(this).
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.res.R;

public class DetailsBindingImpl extends ProgressScrollBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout IDs to slots 8 through 21 of the array mapBindings fills; slots 0 to 7 hold the
     * root and the views the layout marks with binding tags, which is why the constructor clears
     * tags only on those.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.compare_toolbar, 8);
        sViewsWithIds.put(R.id.compare_header, 9);
        sViewsWithIds.put(R.id.compare_scroll, 10);
        sViewsWithIds.put(R.id.compare_heading, 11);
        sViewsWithIds.put(R.id.compare_image, 12);
        sViewsWithIds.put(R.id.compare_description, 13);
        sViewsWithIds.put(R.id.compare_third_icon, 14);
        sViewsWithIds.put(R.id.compare_third_label, 15);
        sViewsWithIds.put(R.id.compare_second_icon, 16);
        sViewsWithIds.put(R.id.compare_second_label, 17);
        sViewsWithIds.put(R.id.compare_first_icon, 18);
        sViewsWithIds.put(R.id.compare_first_label, 19);
        sViewsWithIds.put(R.id.compare_note, 20);
        sViewsWithIds.put(R.id.compare_footnote, 21);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Taken from slot 7; its visibility is the only view property driven by viewState.loading.
     */
    @NonNull
    private final RelativeLayout progressContainer;

    public DetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the array size, one slot per bound view from 0 to 21; it must grow if a view is
        // added to sViewsWithIds or tagged in the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private DetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the number of observable slots this binding registers, 0 to 9 in executeBindings
        // and onFieldChange; the casts assume the views in those array slots have exactly these
        // types.
        super(bindingComponent, root, 10
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.ImageView) bindings[12]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            , (android.widget.ScrollView) bindings[10]
            );
        // Clears the tags the layout used to mark these views for binding, leaving each view's tag
        // free once it is mapped to a field.
        this.subtitleFirst.setTag(null);
        this.progressFirst.setTag(null);
        this.subtitleSecond.setTag(null);
        this.progressSecond.setTag(null);
        this.subtitleFourth.setTag(null);
        this.progressThird.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressContainer = (RelativeLayout) bindings[7];
        this.progressContainer.setTag(null);
        // Links the root view to this binding; invalidateAll comes last so every view field is
        // assigned before a rebind can write to it.
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning 0x800 rather than OR-ing replaces the all-ones initial value. Every
            // section mask in executeBindings includes 0x800 (0xc01 = 0x800|0x400|0x1, and so on),
            // so this one bit makes every view update on the next pass.
            mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the writers use, so a bit set on another thread is seen here.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // localFieldId is the slot passed to updateRegistration, so case n handles the observable
        // registered at slot n and its handler sets bit 1<<n; for example, slot 8
        // (compareUserPercent) leads to onChangeProgressValue, which sets 0x100.
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((androidx.databinding.ObservableField) variable, fieldId);
            case 1 :
                return onChangeHeader((androidx.databinding.ObservableField) variable, fieldId);
            case 2 :
                return onChangeLoading((androidx.databinding.ObservableBoolean) variable, fieldId);
            case 3 :
                return onChangeCount((androidx.databinding.ObservableInt) variable, fieldId);
            case 4 :
                return onChangeBody((androidx.databinding.ObservableField) variable, fieldId);
            case 5 :
                return onChangeSubtitle((androidx.databinding.ObservableField) variable, fieldId);
            case 6 :
                return onChangeProgressMax((androidx.databinding.ObservableInt) variable, fieldId);
            case 7 :
                return onChangeLabel((androidx.databinding.ObservableField) variable, fieldId);
            case 8 :
                return onChangeProgressValue((androidx.databinding.ObservableInt) variable, fieldId);
            case 9 :
                return onChangeIcon((androidx.databinding.ObservableField) variable, fieldId);
        }
        // Slots outside 0 to 9 return false, telling the caller that no rebind is needed.
        return false;
    }

    private boolean onChangeTitle(androidx.databinding.ObservableField ViewState, int fieldId) {
        // Only fieldId 0, a change to the whole value, marks the bit; returning true makes the
        // caller schedule a rebind, and the other handlers below follow the same rule with their
        // own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeader(androidx.databinding.ObservableField ViewState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoading(androidx.databinding.ObservableBoolean ViewState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCount(androidx.databinding.ObservableInt ViewState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBody(androidx.databinding.ObservableField ViewState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitle(androidx.databinding.ObservableField ViewState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressMax(androidx.databinding.ObservableInt ViewState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLabel(androidx.databinding.ObservableField ViewState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressValue(androidx.databinding.ObservableInt ViewState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIcon(androidx.databinding.ObservableField ViewState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewState(@Nullable app.model.AnalyzeCompareViewModel ViewState) {
        // The model is stored before the bit is set, so a pass that sees 0x400 also sees the new
        // model; 0x400 is in every section mask, so a new model refreshes all ten values and moves
        // every listener to its fields.
        this.viewState = ViewState;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        // notifyPropertyChanged(1) tells listeners on this binding that the variable with id 1
        // changed; requestRebind then schedules executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed in one locked step, so a change that lands while views are
        // being written sets a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.model.AnalyzeCompareViewModel viewState = this.viewState;
        // These defaults are what the views receive when the model or one of its observables is
        // null: null text, null drawable, progress 0, and INVISIBLE for the loading container.
        int progressMaxProgressThird = 0;
        java.lang.String subtitleValueFourth = null;
        java.lang.String subtitleValueFirst = null;
        android.graphics.drawable.Drawable iconValueThird = null;
        java.lang.String subtitleValueSecond = null;
        int progressMaxProgressFirst = 0;
        int loadingViewVISIBLEViewINVISIBLE = 0;
        android.graphics.drawable.Drawable iconValueFirst = null;
        int countValueSecond = 0;
        android.graphics.drawable.Drawable iconValueSecond = null;

        // 0xfff covers bits 0 to 11, that is the ten observable bits, the model bit and the
        // full-invalidate bit; if none is set there is nothing to read.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Each section runs when its own observable changed or when 0x400 or 0x800 is set; for
            // example, a change to compareAllAmount sets 0x1, 0x1 & 0xc01 is non-zero, and only
            // this text is re-read.
            if ((dirtyFlags & 0xc01L) != 0) {
                    androidx.databinding.ObservableField viewStateCompareAllAmount = null;
                    if (viewState != null) {
                        // read viewState.compareAllAmount
                        viewStateCompareAllAmount = viewState.compareAllAmount;
                    }
                    // updateRegistration points listener slot 0 at whichever observable the
                    // current model holds, dropping the previous one when the model was replaced,
                    // and unregisters the slot when the model is null.
                    updateRegistration(0, viewStateCompareAllAmount);
                    if (viewStateCompareAllAmount != null) {
                        subtitleValueFirst = (java.lang.String) viewStateCompareAllAmount.get();
                    }
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                    androidx.databinding.ObservableField viewStateCompareMeIcon = null;
                    if (viewState != null) {
                        // read viewState.compareMeIcon
                        viewStateCompareMeIcon = viewState.compareMeIcon;
                    }
                    updateRegistration(1, viewStateCompareMeIcon);
                    if (viewStateCompareMeIcon != null) {
                        iconValueThird = (android.graphics.drawable.Drawable) viewStateCompareMeIcon.get();
                    }
            }
            if ((dirtyFlags & 0xc04L) != 0) {
                    androidx.databinding.ObservableBoolean viewStateLoading = null;
                    if (viewState != null) {
                        // read viewState.loading
                        viewStateLoading = viewState.loading;
                    }
                    updateRegistration(2, viewStateLoading);
                    boolean loadingValue = false;
                    if (viewStateLoading != null) {
                        loadingValue = viewStateLoading.get();
                    }

                    // The outcome is recorded only in bits 12 and 13 of the local mask, 0x2000 for
                    // true and 0x1000 for false; no later check in this method reads them.
                    if((dirtyFlags & 0xc04L) != 0) {
                        dirtyFlags |= loadingValue ? 0x2000L : 0x1000L;
                    }
                    // INVISIBLE keeps the container's space in the layout while it is hidden,
                    // unlike GONE.
                    loadingViewVISIBLEViewINVISIBLE = ((loadingValue) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            if ((dirtyFlags & 0xc08L) != 0) {
                    androidx.databinding.ObservableInt viewStateCompareMePercent = null;
                    if (viewState != null) {
                        // read viewState.compareMePercent
                        viewStateCompareMePercent = viewState.compareMePercent;
                    }
                    updateRegistration(3, viewStateCompareMePercent);
                    if (viewStateCompareMePercent != null) {
                        countValueSecond = viewStateCompareMePercent.get();
                    }
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                    androidx.databinding.ObservableField viewStateCompareUserIcon = null;
                    if (viewState != null) {
                        // read viewState.compareUserIcon
                        viewStateCompareUserIcon = viewState.compareUserIcon;
                    }
                    updateRegistration(4, viewStateCompareUserIcon);
                    if (viewStateCompareUserIcon != null) {
                        iconValueFirst = (android.graphics.drawable.Drawable) viewStateCompareUserIcon.get();
                    }
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                    androidx.databinding.ObservableField viewStateCompareAllIcon = null;
                    if (viewState != null) {
                        // read viewState.compareAllIcon
                        viewStateCompareAllIcon = viewState.compareAllIcon;
                    }
                    updateRegistration(5, viewStateCompareAllIcon);
                    if (viewStateCompareAllIcon != null) {
                        iconValueSecond = (android.graphics.drawable.Drawable) viewStateCompareAllIcon.get();
                    }
            }
            if ((dirtyFlags & 0xc40L) != 0) {
                    androidx.databinding.ObservableInt viewStateCompareAllPercent = null;
                    if (viewState != null) {
                        // read viewState.compareAllPercent
                        viewStateCompareAllPercent = viewState.compareAllPercent;
                    }
                    updateRegistration(6, viewStateCompareAllPercent);
                    if (viewStateCompareAllPercent != null) {
                        progressMaxProgressFirst = viewStateCompareAllPercent.get();
                    }
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                    androidx.databinding.ObservableField viewStateCompareMeAmount = null;
                    if (viewState != null) {
                        // read viewState.compareMeAmount
                        viewStateCompareMeAmount = viewState.compareMeAmount;
                    }
                    updateRegistration(7, viewStateCompareMeAmount);
                    if (viewStateCompareMeAmount != null) {
                        subtitleValueFourth = (java.lang.String) viewStateCompareMeAmount.get();
                    }
            }
            // 0xd00 is 0x800|0x400|0x100, bit 8 being compareUserPercent; the same pattern gives
            // 0xe00 for bit 9, compareUserAmount.
            if ((dirtyFlags & 0xd00L) != 0) {
                    androidx.databinding.ObservableInt viewStateCompareUserPercent = null;
                    if (viewState != null) {
                        // read viewState.compareUserPercent
                        viewStateCompareUserPercent = viewState.compareUserPercent;
                    }
                    updateRegistration(8, viewStateCompareUserPercent);
                    if (viewStateCompareUserPercent != null) {
                        progressMaxProgressThird = viewStateCompareUserPercent.get();
                    }
            }
            if ((dirtyFlags & 0xe00L) != 0) {
                    androidx.databinding.ObservableField viewStateCompareUserAmount = null;
                    if (viewState != null) {
                        // read viewState.compareUserAmount
                        viewStateCompareUserAmount = viewState.compareUserAmount;
                    }
                    updateRegistration(9, viewStateCompareUserAmount);
                    if (viewStateCompareUserAmount != null) {
                        subtitleValueSecond = (java.lang.String) viewStateCompareUserAmount.get();
                    }
            }
        }
        // Writes happen after all reads, each guarded by the same mask as its read, so a view is
        // touched only if the value feeding it was recomputed in this pass.
        if ((dirtyFlags & 0xc01L) != 0) {

            // The adapter skips the call when the new text equals the current one, so an unchanged
            // string does not reset the view.
            TextViewBindingAdapter.setText(this.subtitleFirst, subtitleValueFirst);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            // progressFirst takes its value from compareAllPercent and its drawable from
            // compareAllIcon; progressSecond and progressThird pair the user and me fields the
            // same way.
            this.progressFirst.setProgress(progressMaxProgressFirst);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            this.progressFirst.setProgressDrawable(iconValueSecond);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleSecond, subtitleValueSecond);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

            this.progressSecond.setProgress(progressMaxProgressThird);
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            this.progressSecond.setProgressDrawable(iconValueFirst);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleFourth, subtitleValueFourth);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            this.progressThird.setProgress(countValueSecond);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            this.progressThird.setProgressDrawable(iconValueThird);
        }
        if ((dirtyFlags & 0xc04L) != 0) {

            // Only the container's visibility depends on loading; the texts and bars are still
            // written while it is invisible.
            this.progressContainer.setVisibility(loadingViewVISIBLEViewINVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewState.compareAllAmount
        flag 1 (0x2L): viewState.compareMeIcon
        flag 2 (0x4L): viewState.loading
        flag 3 (0x8L): viewState.compareMePercent
        flag 4 (0x10L): viewState.compareUserIcon
        flag 5 (0x20L): viewState.compareAllIcon
        flag 6 (0x40L): viewState.compareAllPercent
        flag 7 (0x80L): viewState.compareMeAmount
        flag 8 (0x100L): viewState.compareUserPercent
        flag 9 (0x200L): viewState.compareUserAmount
        flag 10 (0x400L): viewState
        flag 11 (0x800L): null
        flag 12 (0x1000L): viewState.loading ? android.view.View.VISIBLE : android.view.View.INVISIBLE
        flag 13 (0x2000L): viewState.loading ? android.view.View.VISIBLE : android.view.View.INVISIBLE
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
