/*
 * Holds typed references to the views of the color card item layout plus one bindable
 * ColorPickerModel variable. The class is abstract: inflate asks ViewDataBinding.inflateInternal
 * to build the layout's concrete binding, and that binding fills these final fields once through
 * the constructor. setColorModel is left for that subclass to implement, so callers inflate first
 * and then hand over the model.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.obsavan.android.view.ColorCircleImageView;

import onboarding.course.model.ColorPickerModel;
import app.res.ResourceIdsPrimary;

/**
 * 与布局绑定的 {@link ViewDataBinding} 实现。
 */
public abstract class ColorCardItemBinding extends ViewDataBinding {

  /**
   * Starts as null, and setColorModel accepts a null model as well.
   */
  protected ColorPickerModel colorModel;

  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final ColorCircleImageView colorCircle;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final RelativeLayout rowLayout;

  /**
   * Views arrive by position in an order unlike the field list, so a subclass that swaps two views
   * of the same type still compiles but wires the wrong view to a field.
   */
  protected ColorCardItemBinding(Object component, @NonNull View root, int localFieldCount,
      @NonNull ImageView iconView, @NonNull TextView titleText,
      @NonNull ConstraintLayout container,
      @NonNull ColorCircleImageView colorCircle, @NonNull TextView nameText, @NonNull CardView card,
      @NonNull RelativeLayout rowLayout, @NonNull TextView subtitleText,
      @NonNull TextView valueText, @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
      @NonNull ImageView checkIcon, @NonNull ImageView badgeIcon,
      @NonNull TextView hintText) {
    super(component, root, localFieldCount);
    this.iconView = iconView;
    this.titleText = titleText;
    this.container = container;
    this.colorCircle = colorCircle;
    this.nameText = nameText;
    this.card = card;
    this.rowLayout = rowLayout;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.checkIcon = checkIcon;
    this.badgeIcon = badgeIcon;
    this.hintText = hintText;
  }

  /**
   * Passes the default DataBindingComponent from DataBindingUtil, so a component set there as the
   * default also reaches this binding.
   */
  @NonNull
  public static ColorCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only while the color_card_item layout maps to a subclass of this type; any
   * other binding for it throws ClassCastException here.
   */
  @NonNull
  public static ColorCardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (ColorCardItemBinding) ViewDataBinding.inflateInternal(inflater,
        ResourceIdsPrimary.color_card_item, root, attachToRoot, component);
  }

    /**
     * Implemented by the concrete binding.
     */
    public abstract void setColorModel(@Nullable ColorPickerModel colorModel);
}
