/*
 * Data-binding base for a sheet layout driven by a HouseholdIncomeViewModel. It exposes no view
 * fields of its own, only the bound model. The inflate overloads create the concrete binding for
 * ResourceIdsPrimary.sheet through ViewDataBinding.inflateInternal, using the default binding
 * component unless one is given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.model.HouseholdIncomeViewModel;
import app.res.ResourceIdsPrimary;

public abstract class SheetBinding extends ViewDataBinding {
  /**
   * Protected and marked Bindable so subclasses can read it in binding expressions. It is set only
   * through setModel.
   */
  @Bindable
  protected HouseholdIncomeViewModel mModel;

  protected SheetBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Accepts null, so a caller can clear the model; the subclass decides how the views react.
   */
  public abstract void setModel(@Nullable HouseholdIncomeViewModel model);

  @NonNull
  public static SheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Uses the component from DataBindingUtil.getDefaultComponent, which is null unless one has
    // been set.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent, @Nullable Object _bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.sheet, parent,
        attachToParent, _bindingComponent);
  }
}
