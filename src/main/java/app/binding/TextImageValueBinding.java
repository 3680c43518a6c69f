/*
 * Holds typed references to a title TextView, an icon ImageView and a value TextView from the
 * text_image_value layout, plus a protected SavingsViewModel.CategoryAmount field named
 * selectionListener. The class is abstract; ViewDataBinding.inflateInternal creates the concrete
 * binding, which passes the three views to the constructor.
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

import app.model.SavingsViewModel;
import app.res.ResourceIdsPrimary;

/**
 * 与布局绑定的 {@link ViewDataBinding} 实现。
 */
public abstract class TextImageValueBinding extends ViewDataBinding {

  protected SavingsViewModel.CategoryAmount selectionListener;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  /**
   * Views come in the order title, icon, value; the two TextView parameters can be swapped without
   * a compile error.
   */
  protected TextImageValueBinding(Object component, @NonNull View root, int localFieldCount,
      @NonNull TextView titleText, @NonNull ImageView iconView, @NonNull TextView valueText) {
    super(component, root, localFieldCount);
    this.titleText = titleText;
    this.iconView = iconView;
    this.valueText = valueText;
  }

  @NonNull
  public static TextImageValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TextImageValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast assumes text_image_value maps to a subclass of this type; otherwise it throws
    // ClassCastException.
    return (TextImageValueBinding) ViewDataBinding.inflateInternal(inflater,
        ResourceIdsPrimary.text_image_value, root, attachToRoot, component);
  }
}
