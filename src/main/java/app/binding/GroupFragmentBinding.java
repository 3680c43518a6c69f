/*
 * Declares the data-binding type for the group fragment layout: six view fields plus a DetailItem
 * model variable. setModel is abstract and left to a subclass. inflate uses the default binding
 * component, while inflateWithComponent lets the caller pass one, and both go through
 * inflateInternal.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.model.DetailItem;
import app.res.AppResourceIds;

public abstract class GroupFragmentBinding extends ViewDataBinding {
  /**
   * Only container is annotated nullable, so code using it must check for null; the other five
   * views are annotated non-null.
   */
  @Nullable
  public final LinearLayout container;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView footer;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Returned by getModel; since setModel is abstract, assigning this field and rebinding are left
   * to the subclass.
   */
  protected DetailItem model;

  protected GroupFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image, TextView title, LinearLayout container, TextView subtitle, TextView detail,
      TextView footer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.title = title;
    this.container = container;
    this.subtitle = subtitle;
    this.detail = detail;
    this.footer = footer;
  }

  public abstract void setModel(@Nullable DetailItem model);

  @Nullable
  public DetailItem getModel() {
    return model;
  }

  @NonNull
  public static GroupFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GroupFragmentBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates group_fragment with the given component, and the cast fails if the
    // binding it produces is not a GroupFragmentBinding.
    return (GroupFragmentBinding) inflateInternal(inflater,
        AppResourceIds.ResourceIdsPrimary.group_fragment, parent, attachToParent, component);
  }
}
