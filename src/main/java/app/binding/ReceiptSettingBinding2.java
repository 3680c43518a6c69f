/*
 * Data-binding class for a layout whose root is a RelativeLayout, with seven views that have IDs
 * but no variables or expressions. The public constructor lets mapBindings fill an eight-slot
 * array: slot 0 is the root and slots 1 to 7 follow sViewsWithIds. The private constructor hands
 * those slots to the superclass. Rebinding state is only dirtyFlags: invalidateAll sets it,
 * hasPendingBindings reads it, and executeBindings clears it without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

import net.obsavan.android.view.ReceiptSettingView;

public class ReceiptSettingBinding2 extends ReceiptSettingBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(ResourceIds.receiptImage, 1);
		sViewsWithIds.put(ResourceIds.receiptOptionsLayout, 2);
		sViewsWithIds.put(ResourceIds.receiptExtraButton, 3);
		sViewsWithIds.put(ResourceIds.receiptPrimaryButton, 4);
		sViewsWithIds.put(ResourceIds.receiptSecondaryButton, 5);
		sViewsWithIds.put(ResourceIds.receiptTertiaryButton, 6);
		sViewsWithIds.put(ResourceIds.receiptSettingView, 7);
	}
	/**
	 * Any nonzero value means a rebind is pending. The constructor's invalidateAll narrows it to
	 * 1.
	 */
	private long dirtyFlags = -1L;
	// views
	@NonNull
	private final RelativeLayout rootLayout;

	public ReceiptSettingBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
	}
	private ReceiptSettingBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (ReceiptSettingView) bindings[7]
			, (Button) bindings[4]
			, (Button) bindings[5]
			, (ImageView) bindings[1]
			, (Button) bindings[6]
			, (Button) bindings[3]
			, (LinearLayout) bindings[2]
			);
		this.rootLayout = (RelativeLayout) bindings[0];
		// Clears the layout tag mapBindings read from the root. setRootTag then records this
		// binding on the root view.
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		// The lock keeps invalidateAll and executeBindings from interleaving their writes to
		// dirtyFlags.
		synchronized(this) {
				dirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true for every variableId and stores nothing, since this layout declares no
	 * variables.
	 */
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized(this) {
			this.dirtyFlags = 0;
		}
	}

}
