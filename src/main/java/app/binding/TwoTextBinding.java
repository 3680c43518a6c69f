/*
 * Base for data-binding classes of a layout with two text views, which subclasses find and pass to
 * the constructor. The static inflate methods inflate that layout through
 * ViewDataBinding.inflateInternal and cast the result. The three-argument form supplies the
 * default binding component from DataBindingUtil.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.ResourceIdsPrimary;

public abstract class TwoTextBinding extends androidx.databinding.ViewDataBinding {

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  protected TwoTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView firstText, TextView secondText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @NonNull
  public static TwoTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TwoTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The cast succeeds only if the binding built for this layout is a TwoTextBinding subclass;
    // otherwise it throws ClassCastException.
    return (TwoTextBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.twoTextLayout, parent, attachToParent, component);
  }

}
