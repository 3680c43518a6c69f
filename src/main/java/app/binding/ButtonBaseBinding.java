/*
 * Abstract data-binding base for a layout with an action button, a divider view, a spacer, left
 * and right constraint layouts, and title and subtitle text views. The constructor forwards the
 * binding component, root and local field count to ViewDataBinding and keeps the views in public
 * final fields. The static bind methods ask the data binding library for the binding of an already
 * inflated view under this layout's id and cast it to this type.
 */
package app.binding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import app.res.ResourceIdsPrimary;

public abstract class ButtonBaseBinding extends ViewDataBinding {

  protected ButtonBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton actionButton, View view, Space spacer, ConstraintLayout rightLayout,
      ConstraintLayout leftLayout, TextView titleText, TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    // The parameter named view is the one stored as divider.
    this.divider = view;
    this.spacer = spacer;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final View divider;

  @NonNull
  public final Space spacer;

  @NonNull
  public final ConstraintLayout rightLayout;

  @NonNull
  public final ConstraintLayout leftLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public static ButtonBaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ButtonBaseBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binding the library returns for button_base is an instance of this
    // type.
    return (ButtonBaseBinding) ViewDataBinding.bind(component, view, ResourceIdsPrimary.button_base);
  }

}
