/*
 * Data-binding implementation for a layout made of a single TextView with no bound expressions.
 * The constructor maps that one view, clears its tag and marks the binding dirty. executeBindings
 * only resets the flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TextBindingImpl extends TextItemBinding2  {
private static final ViewDataBinding.IncludedLayouts sIncludes = null;

private static final SparseIntArray sViewsWithIds;
static {
// No views need ID mapping, since the only view is the root, which mapBindings places in slot 0.
sViewsWithIds = null;
}

private long mDirtyFlags = -1L;

public TextBindingImpl(DataBindingComponent dataBindingComponent, View root) {
this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 1, sIncludes, sViewsWithIds));
}

private TextBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] bindingFields) {
// The 0 passed to super reserves no observed-field slots, which is why onFieldChange has no cases.
super(dataBindingComponent, root, 0, (android.widget.TextView) bindingFields[0]);
this.textView.setTag(null);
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
