/*
 * Data-binding class for the place_select layout that exposes its guidelines, divider, list layout
 * and two texts as public final fields, plus a protected PlaceViewModel slot for subclasses.
 * setModel is abstract. Both inflate overloads end in ViewDataBinding.inflateInternal with
 * ResourceIdsPrimary.place_select, and the result is cast to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIdsPrimary;

import net.obsavan.android.ui.place.select.PlaceViewModel;

public abstract class PlaceSelectBinding extends ViewDataBinding {
  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout listLayout;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Guideline bottomGuideline;

  /**
   * Starts null and is not assigned in this class; subclasses own it.
   */
  protected PlaceViewModel model;

  /**
   * Stores the eight views by position without checks. Callers must keep the parameter order,
   * because four of the views are Guidelines and a swap would still compile.
   */
  protected PlaceSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline topGuideline, View divider, ConstraintLayout listLayout, Guideline leftGuideline,
      Guideline rightGuideline, TextView titleText, TextView subtitleText,
      Guideline bottomGuideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topGuideline = topGuideline;
    this.divider = divider;
    this.listLayout = listLayout;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.bottomGuideline = bottomGuideline;
  }

  public abstract void setModel(@Nullable PlaceViewModel model);

  @NonNull
  public static PlaceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses DataBindingUtil's default component, which may be null, and forwards to the overload
    // below.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PlaceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return (PlaceSelectBinding) ViewDataBinding.inflateInternal(inflater,
        ResourceIdsPrimary.place_select, parent, attachToParent, component);
  }
}
