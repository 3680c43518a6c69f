/*
 * Abstract data binding for the group_view layout. It holds the layout's views as final fields,
 * along with the two bound variables, the view model and the click listener. Only the concrete
 * subclass stores those variables, through its setters. The inflate overloads go through
 * ViewDataBinding.inflateInternal, using either the default binding component or one the caller
 * supplies, and cast the result to this type.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import net.obsavan.android.R;
import net.obsavan.android.view.model.GroupViewModel;

/**
 * Data binding for group_view, the household member create/edit dialog; the concrete subclass
 * binds a GroupViewModel and routes the clicks to its OnClickListener.
 */
public abstract class GroupViewBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView birthdayText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final FrameLayout calculatorContent;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final Button rightButton;

  @NonNull
  public final View createModeSpaceView;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final View editModeSpaceView;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final View overlayView;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView titleText;

  /** Last value passed to setViewModel; it may be null. */
  protected GroupViewModel viewModel;

  /** Last value passed to setListener; it may be null. */
  protected GroupViewModel.OnClickListener listener;

  /**
   * The binding component, root and local field count go to ViewDataBinding. The view fields are
   * then assigned once, so they are set before any setter can run.
   */
  protected GroupViewBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView birthdayText, TextView valueText, FrameLayout calculatorContent, Button leftButton,
      Button rightButton, View createModeSpaceView, Button deleteButton, View editModeSpaceView,
      TextView captionText, ImageView groupIcon, TextView hintText, View overlayView,
      TextInputLayout nameLayout, TextView countText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.birthdayText = birthdayText;
    this.valueText = valueText;
    this.calculatorContent = calculatorContent;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.createModeSpaceView = createModeSpaceView;
    this.deleteButton = deleteButton;
    this.editModeSpaceView = editModeSpaceView;
    this.captionText = captionText;
    this.groupIcon = groupIcon;
    this.hintText = hintText;
    this.overlayView = overlayView;
    this.nameLayout = nameLayout;
    this.countText = countText;
    this.titleText = titleText;
  }

  /**
   * Both setters accept null, so viewModel and listener must be null-checked wherever they are
   * read.
   */
  public abstract void setViewModel(@Nullable GroupViewModel viewModel);

  public abstract void setListener(@Nullable GroupViewModel.OnClickListener listener);

  @NonNull
  public static GroupViewBindingBase inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the app-wide default binding component, which is null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GroupViewBindingBase inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal returns the binding generated for R.layout.group_view. The cast holds only
    // while that generated class extends this one.
    return (GroupViewBindingBase) ViewDataBinding.inflateInternal(inflater,
        R.layout.group_view, parent, attachToParent, component);
  }
}
