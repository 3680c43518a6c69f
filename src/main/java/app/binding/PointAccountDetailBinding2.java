/*
 * Shows a point account's formatted point total and a formatted expiry message in two text views.
 * Two setters store the detail model and the formatting view model. Each setter marks its own
 * dirty bit and requests a rebind. executeBindings later reads both values, calls the view model
 * to format them and writes the results. The setters and the binding pass share the mDirtyFlags
 * bitmask, which is guarded by synchronized blocks on this.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.obsavan.android.data.model.PointAccountDetailModel;
import net.obsavan.android.viewmodel.PointFormatViewModel;

public class PointAccountDetailBinding2 extends PointAccountDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no ID map, all three views are found through their layout tags. Slot 0 is the root
        // container, and slots 1 and 2 are the text views.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout container;

    public PointAccountDetailBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PointAccountDetailBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.titleText.setTag(null);
        this.valueText.setTag(null);
        setRootTag(root);
        // Sets flag 0x4 so the first pass formats the texts even if no setter is ever called.
        invalidateAll();
    }

        @Override
    protected void executeBindings() {
        long __dataBindingDirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared inside the lock. A setter that runs during the rest
            // of this pass therefore sets its bit afresh and triggers another pass, instead of
            // being lost.
            __dataBindingDirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both fields are read into locals once, so the two formats use the same pair even if a
        // setter replaces one of them mid-pass.
        PointAccountDetailModel pointAccountDetail = this.pointAccountDetail;
        PointFormatViewModel viewModel = this.viewModel;
        java.lang.String viewModelFormatPointsPointAccountDetailPoint = null;
        long pointAccountDetailPoint = 0;
        java.lang.String pointAccountDetailExpired = null;
        java.lang.String viewModelFormatDateMessageGetRootGetContextPointAccountDetailExpired = null;

        // Mask 0x7 covers all three flags, so any setter or invalidateAll recomputes both texts.
        // For example, setViewModel right after construction leaves the flags at 0x6; 0x6 & 0x7 =
        // 6, so both strings are rebuilt.
        if ((__dataBindingDirtyFlags & 0x7L) != 0) {



                // A null detail leaves point at 0 and expired at null, and those defaults still
                // reach the view model below.
                if (pointAccountDetail != null) {
                    // read pointAccountDetail.point
                    pointAccountDetailPoint = pointAccountDetail.point;
                    // read pointAccountDetail.expired
                    pointAccountDetailExpired = pointAccountDetail.expired;
                }


                // A null view model leaves both strings null, so both text views are set to null
                // text.
                if (viewModel != null) {
                    // read viewModel.formatPoints(pointAccountDetail.point)
                    viewModelFormatPointsPointAccountDetailPoint = viewModel.formatPoints(pointAccountDetailPoint);
                    // read viewModel.formatDateMessage(getRoot().getContext(),pointAccountDetail.expired)
                    viewModelFormatDateMessageGetRootGetContextPointAccountDetailExpired = viewModel.formatDateMessage(getRoot().getContext(), pointAccountDetailExpired);
                }
        }
        if ((__dataBindingDirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, viewModelFormatPointsPointAccountDetailPoint);
            TextViewBindingAdapter.setText(this.valueText, viewModelFormatDateMessageGetRootGetContextPointAccountDetailExpired);
        }
    }

            @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

        @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // These IDs match the ones each setter passes to notifyPropertyChanged. Any other ID
            // is reported as not handled.
            if (7 == variableId) {
                setPointAccountDetail((PointAccountDetailModel) variable);
            }
            else if (37 == variableId) {
                setViewModel((PointFormatViewModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setPointAccountDetail(@Nullable PointAccountDetailModel pointAccountDetail) {
        this.pointAccountDetail = pointAccountDetail;
        synchronized(this) {
            // The bit is ORed in so that a pending change from the other setter is kept.
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged informs listeners registered on this binding, and requestRebind
        // schedules executeBindings rather than running it immediately. Setting the same object
        // again still marks it dirty and reformats both texts.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable PointFormatViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pointAccountDetail
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
