/*
 * Abstract data-binding base for a layout with a spinner, a recycler list, two buttons, a relative
 * container, a nested scroll view and an image. The constructor keeps each view reference that a
 * concrete subclass resolved. The static inflate overloads inflate the layout resource through
 * inflateInternal and cast the result to this type. Each concrete subclass must implement bindItem
 * to accept a SavingsViewModel.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.model.SavingsViewModel;
import res.AppResourceIdsPrimary;

/**
 * Base data binding for a layout with a spinner, a list, two buttons and an image,
 * bound to a {@link SavingsViewModel}.
 */
public abstract class ButtonListBinding3 extends ViewDataBinding {

  protected SavingsViewModel viewModel;

  public final Spinner spinner;
  public final RecyclerView list;
  public final Button actionButton;
  public final RelativeLayout container;
  public final NestedScrollView scrollView;
  public final Button secondaryButton;
  public final ImageView iconImage;

  protected ButtonListBinding3(Object bindingComponent, View root, int localFieldCount
    , Spinner spinner
    , RecyclerView list
    , Button actionButton
    , RelativeLayout container
    , NestedScrollView scrollView
    , Button secondaryButton
    , ImageView iconImage
    ) {
    // localFieldCount goes to the base, which uses it to size its table of observed fields. The
    // views are assigned only after the base is built.
    super(bindingComponent, root, localFieldCount);
    this.spinner = spinner;
    this.list = list;
    this.actionButton = actionButton;
    this.container = container;
    this.scrollView = scrollView;
    this.secondaryButton = secondaryButton;
    this.iconImage = iconImage;
  }

  public static ButtonListBinding3 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Falls back to the app-wide default component held by DataBindingUtil when the caller
    // supplies none.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  public static ButtonListBinding3 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
    // The cast relies on the layout's generated binding being this type or a subclass.
    // attachToParent is forwarded unchanged.
    return (ButtonListBinding3) inflateInternal(inflater
      , AppResourceIdsPrimary.item_text2
      , parent
      , attachToParent
      , bindingComponent);
  }

  /**
   * Concrete subclasses decide how the model reaches the views.
   */
  public abstract void bindItem(SavingsViewModel item);

}
