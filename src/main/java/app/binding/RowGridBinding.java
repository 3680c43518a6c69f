/*
 * Declares the typed view fields for a grid of text, icon and container views, built on the
 * data-binding base class. A concrete subclass supplies the views through the protected
 * constructor. The static bind methods look up the binding for the row grid layout resource and
 * cast it to this type.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds.ResourceIdsPrimary;

public abstract class RowGridBinding extends ViewDataBinding {
  @NonNull
  public final TextView firstText;

  @NonNull
  public final RelativeLayout firstContainer;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final RelativeLayout secondContainer;

  @NonNull
  public final LinearLayout middleRow;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final RelativeLayout fourthContainer;

  @NonNull
  public final ImageView fourthIcon;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final RelativeLayout fifthContainer;

  /**
   * The views must be passed in this parameter order. Several share a type (TextView,
   * RelativeLayout, ImageView), so a swap would still compile.
   */
  protected RowGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView firstText, RelativeLayout firstContainer, ImageView firstIcon, TextView secondText,
      RelativeLayout secondContainer, LinearLayout middleRow, ImageView thirdIcon,
      TextView thirdText, RelativeLayout fourthContainer, ImageView fourthIcon,
      TextView fourthText, RelativeLayout fifthContainer) {
    // The base class receives the component, the root and the count of observed local fields
    // before any view field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.firstText = firstText;
    this.firstContainer = firstContainer;
    this.firstIcon = firstIcon;
    this.secondText = secondText;
    this.secondContainer = secondContainer;
    this.middleRow = middleRow;
    this.thirdIcon = thirdIcon;
    this.thirdText = thirdText;
    this.fourthContainer = fourthContainer;
    this.fourthIcon = fourthIcon;
    this.fourthText = fourthText;
    this.fifthContainer = fifthContainer;
  }

  @NonNull
  public static RowGridBinding bind(@NonNull View view) {
    // Uses whatever default component DataBindingUtil holds, which may be null.
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowGridBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // Binds the view as the row grid layout. The cast throws ClassCastException if the binding
    // found for that layout is not a RowGridBinding.
    return (RowGridBinding)ViewDataBinding.bind(component, view, ResourceIdsPrimary.layout_row_grid);
  }
}
