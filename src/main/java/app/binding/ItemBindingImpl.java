/*
 * Data-binding implementation for a list row showing an image and a title from a ContentViewModel.
 * bindViewModel registers the model in observed slot 0 and sets dirty bit 0x1, and invalidateAll
 * sets bit 0x2. Either bit makes executeBindings copy the model's image URL, tint mode, tint color
 * and title onto avatarImage and titleText. requestRebind defers that copy to a later binding
 * pass.
 */
package app.binding;

import android.graphics.PorterDuff;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import adapter.BindingAdapters;
import app.res.ResourceIds;

import onboarding.course.model.ContentViewModel;

public class ItemBindingImpl extends ListItemBinding2  {
private static final ViewDataBinding.IncludedLayouts sIncludes = null;

private static final SparseIntArray sViewsWithIds;
static {
sViewsWithIds = new SparseIntArray();
// item_guideline has no binding expression, so it is mapped by ID into slot 3 of the four-slot
// array that mapBindings fills.
sViewsWithIds.put(ResourceIds.item_guideline, 3);
}

private long mDirtyFlags = -1L;

public ItemBindingImpl(DataBindingComponent dataBindingComponent, View root) {
this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 4, sIncludes, sViewsWithIds));
}

private ItemBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] bindingFields) {
// Slot 0 is the root ConstraintLayout, 1 the image, 2 the title and 3 the guideline. The 1 passed
// to super reserves one observed-field slot for the view model.
super(dataBindingComponent, root, 1, (android.widget.ImageView) bindingFields[1],(android.widget.TextView) bindingFields[2],(androidx.constraintlayout.widget.ConstraintLayout) bindingFields[0],(androidx.constraintlayout.widget.Guideline) bindingFields[3]);
this.avatarImage.setTag(null);
this.titleText.setTag(null);
this.container.setTag(null);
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
mDirtyFlags = 0x2L;
}
requestRebind();
}

@Override
protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
switch (localFieldId) {
case 0 :
return onItemChanged((ContentViewModel) object, fieldId);
}
return false;
}
private boolean onItemChanged(ContentViewModel Item, int fieldId) {
switch (fieldId) {
case 0: {
synchronized(this) {
mDirtyFlags |= 0x1L;
}
return true;
}
}
return false;
}

@Override
public void bindViewModel(ContentViewModel Item) {
updateRegistration(0, Item);
this.viewModel = Item;
synchronized(this) {
mDirtyFlags |= 0x1L;
}
notifyPropertyChanged(6);
super.requestRebind();
}

@Override
protected void executeBindings() {
long dirtyFlags = 0;
synchronized(this) {
// Copying and zeroing the flags under the lock means a change that arrives while binding runs sets
// bits again and triggers another pass.
dirtyFlags = mDirtyFlags;
mDirtyFlags = 0;
}
int AnalyticsCategory = 0;
PorterDuff.Mode AnalyticsAction = null;
String AnalyticsLabel = null;
String AnalyticsValue = null;
ContentViewModel AnalyticsKey = this.viewModel;

if ((dirtyFlags & 0x3L) != 0) {



// With a null view model the locals keep their defaults, so the image gets a null URL, a null tint
// mode with color 0, and the title becomes null.
if (AnalyticsKey != null) {
AnalyticsAction = AnalyticsKey.getImageTintMode();
AnalyticsCategory = AnalyticsKey.getImageTintColor();
AnalyticsLabel = AnalyticsKey.getTitle();
AnalyticsValue = AnalyticsKey.getImageUrl();
}
}


if ((dirtyFlags & 0x3L) != 0) {


BindingAdapters.setImageUrl(this.avatarImage, AnalyticsValue);

BindingAdapters.setColorFilter(this.avatarImage, AnalyticsAction, AnalyticsCategory);
    TextViewBindingAdapter.setText(this.titleText, AnalyticsLabel);
}
}

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No BR ids are mapped; variables are set through the typed setters.
        return false;
    }
}
