/*
 * Concrete binding for a toolbar layout with no bound variables. The constructor maps the root and
 * the views in viewsWithIds into an eight-slot array and hands seven of them to ToolbarBinding.
 * The lifecycle methods only track a dirty flag, since nothing is written into the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class ReceiptSummaryBinding extends ToolbarBinding {

	private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
	private static final SparseIntArray viewsWithIds;

	// Maps view ids to their index in the bindings array.
	static {
		viewsWithIds = new SparseIntArray();
		viewsWithIds.put(ResourceIds.toolbarLayout, 1);
		viewsWithIds.put(ResourceIds.toolbarIcon, 2);
		viewsWithIds.put(ResourceIds.toolbarTitle, 3);
		viewsWithIds.put(ResourceIds.toolbarSubtitle, 4);
		viewsWithIds.put(ResourceIds.toolbarLeftIcon, 5);
		viewsWithIds.put(ResourceIds.toolbarRightIcon, 6);
		viewsWithIds.put(ResourceIds.toolbarMenuLayout, 7);
	}

	/**
	 * Starts at -1 so hasPendingBindings reports true before the first executeBindings.
	 * invalidateAll sets it to 1 and executeBindings clears it to 0.
	 */
	private long dirtyFlags = -1;
	private final LinearLayout rootLayout;

	public ReceiptSummaryBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includedLayouts, viewsWithIds));
	}

	private ReceiptSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slots follow the viewsWithIds indices, not the super parameter order. Slot 5,
		// toolbarLeftIcon, goes third and slot 3, toolbarTitle, goes last.
		super(bindingComponent, root, 0, (LinearLayout) bindings[1], (ImageView) bindings[2], (ImageView) bindings[5],
				(LinearLayout) bindings[7], (ImageView) bindings[6], (TextView) bindings[4], (TextView) bindings[3]);
		rootLayout = (LinearLayout) bindings[0];
		// The LinearLayout in slot 0 has its tag cleared once mapping is done, and setRootTag then
		// records this binding on root.
		rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (ReceiptSummaryBinding.this) {
			return dirtyFlags != 0;
		}
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 1;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int index) {
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			dirtyFlags = 0;
		}
	}

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
