/*
 * Data-binding implementation for a list screen whose layout binds no expressions. It only maps
 * sixteen views by ID, plus the root, and hands them to the ListScreenBinding5 constructor.
 * executeBindings therefore has nothing to apply and just clears the dirty flags. No fields are
 * observed, so onFieldChange always returns false.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class ListFragmentBindingImpl extends ListScreenBinding5  {
private static final ViewDataBinding.IncludedLayouts sIncludes = null;

private static final SparseIntArray sViewsWithIds;
static {
sViewsWithIds = new SparseIntArray();
// Each ID maps to a fixed index in the array from mapBindings. These indices must match the
// bindingFields positions read in the private constructor; for example, list_recycler_view goes to
// slot 2 and is cast to RecyclerView there.
sViewsWithIds.put(ResourceIds.list_swipe_refresh_layout, 1);
sViewsWithIds.put(ResourceIds.list_recycler_view, 2);
sViewsWithIds.put(ResourceIds.list_button, 3);
sViewsWithIds.put(ResourceIds.list_fast_scroller, 4);
sViewsWithIds.put(ResourceIds.list_tertiary_button, 5);
sViewsWithIds.put(ResourceIds.list_header_text, 6);
sViewsWithIds.put(ResourceIds.list_notice_layout, 7);
sViewsWithIds.put(ResourceIds.list_notice_icon, 8);
sViewsWithIds.put(ResourceIds.list_notice_title, 9);
sViewsWithIds.put(ResourceIds.list_notice_message, 10);
sViewsWithIds.put(ResourceIds.list_placeholder_layout, 11);
sViewsWithIds.put(ResourceIds.list_placeholder_text, 12);
sViewsWithIds.put(ResourceIds.list_placeholder_image, 13);
sViewsWithIds.put(ResourceIds.list_secondary_button, 14);
sViewsWithIds.put(ResourceIds.list_primary_button, 15);
sViewsWithIds.put(ResourceIds.list_progress_bar, 16);
}

private final RelativeLayout rootLayout;

private long mDirtyFlags = -1L;

public ListFragmentBindingImpl(DataBindingComponent dataBindingComponent, View root) {
// 17 is the array size: slot 0 for the root plus sixteen ID-mapped views.
this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 17, sIncludes, sViewsWithIds));
}

private ListFragmentBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] bindingFields) {
// Arguments follow the superclass parameter order, not slot order, so slot 3 (list_button) comes
// first and slot 4 (the fast scroller) last. Reordering one side without the other hands views to
// the wrong parameters.
super(dataBindingComponent, root, 0, (android.widget.Button) bindingFields[3],(com.google.android.material.button.MaterialButton) bindingFields[15],(com.google.android.material.button.MaterialButton) bindingFields[14],(android.widget.LinearLayout) bindingFields[7],(android.widget.TextView) bindingFields[10],(android.widget.ImageView) bindingFields[8],(android.widget.TextView) bindingFields[9],(android.widget.TextView) bindingFields[6],(android.widget.LinearLayout) bindingFields[11],(android.widget.ImageView) bindingFields[13],(android.widget.TextView) bindingFields[12],(android.widget.ProgressBar) bindingFields[16],(androidx.recyclerview.widget.RecyclerView) bindingFields[2],(androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindingFields[1],(com.google.android.material.button.MaterialButton) bindingFields[5],(net.obsavan.android.view.RecyclerViewFastScroller) bindingFields[4]);
// The root RelativeLayout is kept here because the superclass receives only the child views.
this.rootLayout = (RelativeLayout) bindingFields[0];
// Clears the tag mapBindings used to locate the root, before setRootTag links this binding to it.
this.rootLayout.setTag(null);
setRootTag(root);

invalidateAll();
}

@Override
public boolean hasPendingBindings() {
synchronized(this) {
if (mDirtyFlags != 0) {
return true;
}
}
return false;
}

@Override
public void invalidateAll() {
synchronized(this) {
mDirtyFlags = 0x1L;
}
requestRebind();
}

@Override
protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
switch (localFieldId) {
}
return false;
}

@Override
protected void executeBindings() {
synchronized(this) {
mDirtyFlags = 0;
}
}

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
