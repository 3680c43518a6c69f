/*
 * Abstract data-binding base for an item layout, holding public final references to a header row,
 * title, icon, subtitle, a content constraint layout, a divider and a footer. The constructor
 * forwards the binding component, root and local field count to ViewDataBinding and stores the
 * views exactly as the subclass passes them.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ItemDataBindingBase extends ViewDataBinding {

  protected ItemDataBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout headerLayout, TextView titleView, ImageView iconView, TextView subtitleView,
      ConstraintLayout rootContent, View divider, TextView footerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLayout = headerLayout;
    this.titleView = titleView;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
    this.rootContent = rootContent;
    this.divider = divider;
    this.footerView = footerView;
  }

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final ConstraintLayout rootContent;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView footerView;
}
