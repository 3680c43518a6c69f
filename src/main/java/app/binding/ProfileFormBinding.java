/*
 * Holds typed references to the views of the profile_form layout: header buttons and titles,
 * detail text fields, an avatar, a divider and footer action texts. The class declares no bindable
 * variables. It is abstract, and ViewDataBinding.inflateInternal builds the concrete subclass for
 * the layout, which fills each final field once through the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIdsPrimary;

/**
 * 与布局绑定的 {@link ViewDataBinding} 实现。
 */
public abstract class ProfileFormBinding extends ViewDataBinding {

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView cityText;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView resetText;

  @NonNull
  public final TextView saveText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView zipText;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout detailsLayout;

  /**
   * The 22 views arrive by position in an order unlike the field list; because most share the
   * TextView type, swapping two arguments still compiles but attaches the wrong view to a field.
   */
  protected ProfileFormBinding(Object component, @NonNull View root,
      int localFieldCount,
      @NonNull ImageButton backButton, @NonNull TextView titleText,
      @NonNull TextView subtitleText,
      @NonNull TextView labelText, @NonNull ConstraintLayout headerLayout,
      @NonNull TextView nameText, @NonNull TextView emailText,
      @NonNull LinearLayout detailsLayout, @NonNull TextView phoneText,
      @NonNull TextView addressText, @NonNull TextView cityText,
      @NonNull TextView zipText, @NonNull View divider, @NonNull TextView noteText,
      @NonNull TextView statusText, @NonNull ImageView avatar, @NonNull ImageButton moreButton,
      @NonNull TextView deleteText, @NonNull TextView saveText, @NonNull TextView cancelText,
      @NonNull TextView resetText, @NonNull ConstraintLayout footerLayout) {
    super(component, root, localFieldCount);
    this.backButton = backButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.labelText = labelText;
    this.headerLayout = headerLayout;
    this.nameText = nameText;
    this.emailText = emailText;
    this.detailsLayout = detailsLayout;
    this.phoneText = phoneText;
    this.addressText = addressText;
    this.cityText = cityText;
    this.zipText = zipText;
    this.divider = divider;
    this.noteText = noteText;
    this.statusText = statusText;
    this.avatar = avatar;
    this.moreButton = moreButton;
    this.deleteText = deleteText;
    this.saveText = saveText;
    this.cancelText = cancelText;
    this.resetText = resetText;
    this.footerLayout = footerLayout;
  }

  /**
   * Delegates with the default DataBindingComponent from DataBindingUtil.
   */
  @NonNull
  public static ProfileFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the profile_form layout maps to a subclass of this type, otherwise
   * ClassCastException is thrown; when attachToRoot is true the inflated tree is also added to
   * root.
   */
  @NonNull
  public static ProfileFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (ProfileFormBinding) ViewDataBinding.inflateInternal(inflater,
        ResourceIdsPrimary.profile_form, root, attachToRoot, component);
  }
}
