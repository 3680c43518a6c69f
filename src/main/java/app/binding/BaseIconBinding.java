/*
 * Data-binding base for the base_icon layout that exposes its image, spacer and text views as
 * final fields. Subclass constructors pass the views in once, and callers reach them after
 * inflate: the three-argument form supplies DataBindingUtil's default component, and the
 * four-argument form lets ViewDataBinding.inflateInternal inflate base_icon and build the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIdsPrimary;

public abstract class BaseIconBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView title;

  /**
   * Views arrive already resolved by the subclass; no lookup by id happens here.
   */
  protected BaseIconBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, Space spacer, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.spacer = spacer;
    this.title = title;
  }

  @NonNull
  public static BaseIconBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BaseIconBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BaseIconBinding>inflateInternal(inflater, ResourceIdsPrimary.base_icon, root, attachToRoot, component);
  }
}
