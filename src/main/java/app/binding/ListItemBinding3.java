/*
 * Abstract data-binding base for a list item with leading and trailing icons and three text views.
 * The constructor forwards the binding component, root and local field count to ViewDataBinding
 * and stores the five views. The inflate overloads create the binding for
 * ResourceIdsPrimary.listItem through ViewDataBinding.inflateInternal, which produces the concrete
 * subclass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIdsPrimary;

public abstract class ListItemBinding3 extends ViewDataBinding {
  @NonNull
  public final ImageView leadingIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final ImageView trailingIcon;

  protected ListItemBinding3(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull ImageView leadingIcon, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView detailText,
      @NonNull ImageView trailingIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leadingIcon = leadingIcon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.trailingIcon = trailingIcon;
  }

  @NonNull
  public static ListItemBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the component set by DataBindingUtil.getDefaultComponent, which may be null if none was
    // set.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListItemBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object _bindingComponent) {
    // Unlike the view bindings here, attachToParent is passed straight to the framework, which
    // handles the attaching itself. The result is cast to this type by the generic method.
    return ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.listItem, parent,
        attachToParent, _bindingComponent);
  }
}
