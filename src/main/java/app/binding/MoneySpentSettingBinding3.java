/*
 * Abstract data-binding holder for a settings row with an icon, divider, arrow and label. It also
 * carries two bound variables: a category list item and the view model. Subclasses implement the
 * two setters, and the protected fields hold the current values for them. Both inflate overloads
 * delegate to ViewDataBinding.inflateInternal; the short one passes DataBindingUtil's default
 * component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import net.obsavan.android.viewmodel.MoneySpentSettingViewModel;

import app.res.ResourceIdsPrimary;

public abstract class MoneySpentSettingBinding3 extends androidx.databinding.ViewDataBinding {
  protected MoneySpentSettingViewModel.CategoryListItem state;

  protected MoneySpentSettingViewModel viewModel;

  public final ImageView iconImage;

  public final View divider;

  public final ImageView arrowImage;

  public final TextView labelText;

  protected MoneySpentSettingBinding3(Object component, View root, int index, ImageView iconImage,
      View divider, ImageView arrowImage, TextView labelText) {
    super(component, root, index);
    this.iconImage = iconImage;
    this.divider = divider;
    this.arrowImage = arrowImage;
    this.labelText = labelText;
  }

  /**
   * Accepts null, as the annotation marks; what is done with the value is left to the subclass.
   */
  public abstract void setState(@Nullable MoneySpentSettingViewModel.CategoryListItem state);

  public abstract void setViewModel(@Nullable MoneySpentSettingViewModel viewModel);

  public static MoneySpentSettingBinding3 inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static MoneySpentSettingBinding3 inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return androidx.databinding.ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.money_spent_setting_row, root, attachToRoot, component);
  }
}
