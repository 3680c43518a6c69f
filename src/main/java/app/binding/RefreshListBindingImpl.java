/*
 * Binds a refresh list layout that includes the view_contents_loading layout as a child binding
 * and passes invalidation, dirty checks and execution through to it. Static tables tell
 * mapBindings where to find the include and the views that have IDs, and the private constructor
 * passes the resulting seven-slot array to ListFragmentBinding. pendingFlags uses bit 0x1 for
 * changes in the included binding and bit 0x2 for invalidateAll, all guarded by the instance lock.
 * The child binding, read through the viewModel field, is consulted by hasPendingBindings,
 * invalidated by invalidateAll and executed by executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

/**
 * Binding layout for refresh list.
 *
 * <p>It embeds the {@code view_contents_loading} layout and forwards lifecycle calls
 * to the included child binding.</p>
 */
public class RefreshListBindingImpl extends ListFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdToIndex;

    /**
     * Starts at -1 so that a fresh binding reports pending work before its first execution.
     */
    private long pendingFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        // Seven slots: index 0 is the root LinearLayout, 1 is the CoordinatorLayout, 2 is the
        // included binding, and 3 to 6 are views with IDs.
        includedLayouts = new ViewDataBinding.IncludedLayouts(7);
        // Declares that the view in slot 1 holds an include of view_contents_loading whose binding
        // is stored in slot 2.
        includedLayouts.setIncludes(1, new String[] { "view_contents_loading" }, new int[] { 2 }, new int[] { ResourceIdsPrimary.view_contents_loading });
        viewIdToIndex = new SparseIntArray();
        // These IDs place the views into slots 3 to 6, which the private constructor casts by the
        // same indexes.
        viewIdToIndex.put(ResourceIds.swipe_refresh_layout, 3);
        viewIdToIndex.put(ResourceIds.refresh_recycler_view, 4);
        viewIdToIndex.put(ResourceIds.refresh_linear_layout, 5);
        viewIdToIndex.put(ResourceIds.refresh_text, 6);
    }

    /**
     * Creates layout binding instance.
     *
     * @param bindingComponent data-binding component
     * @param rootView root view
     */
    public RefreshListBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View rootView) {
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 7, includedLayouts, viewIdToIndex));
    }
    private RefreshListBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View rootView, @NonNull Object[] variables) {
        // The 1 is the count of observed local fields; the only one, field 0, is the included
        // binding handled in onFieldChange.
        super(bindingComponent, rootView, 1
            , (RelativeLayoutBinding) variables[2]
            , (TextView) variables[6]
            , (RecyclerView) variables[4]
            , (CoordinatorLayout) variables[1]
            , (SwipeRefreshLayout) variables[3]
            , (LinearLayout) variables[5]
            );
        // Registers the included binding, used here through viewModel, as a contained binding of
        // this one.
        setContainedBinding(viewModel);

        this.rootLayout = (LinearLayout) variables[0];
        this.rootLayout.setTag(null);
        this.coordinatorLayout.setTag(null);

        setRootTag(rootView);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.pendingFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending for this binding too, even when
        // pendingFlags is zero.
        if (viewModel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingFlags = 0x2L;
        }
        // Invalidates the child before requesting a rebind, so that both are dirty when
        // executeBindings runs.
        viewModel.invalidateAll();
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed field. Any other id returns false, which means
        // nothing becomes dirty.
        switch (localFieldId) {
        case 0 :
            return onContentsLoadingChanged((RelativeLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onContentsLoadingChanged(RelativeLayoutBinding ViewModel
            , int fieldId) {
        switch (fieldId) {
            // field id 0 stands for a change of all properties
            case 0: {
                synchronized (this) {
                        // A fieldId of 0 means every property changed, so bit 0x1 is set. Other
                        // field ids return false and leave the flags unchanged.
                        this.pendingFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.pendingFlags = 0;
        }
        // This binding binds nothing itself beyond clearing its flags; all the remaining work runs
        // in the included binding.
        ViewDataBinding.executeBindingsOn(this.viewModel);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
