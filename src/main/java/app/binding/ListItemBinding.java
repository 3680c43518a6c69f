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
import onboarding.course.model.ImageStyle;

/**
 * Abstract data-binding class for the list_item layout. It exposes a divider, content layout,
 * title and guideline, and holds an ImageStyle variable. The library-built subclass implements
 * setItem, which stores into itemListener, and getItem reads that field back. Instances come from
 * the inflate overloads through ViewDataBinding.inflateInternal.
 */
public abstract class ListItemBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Guideline guideline;

  /**
   * This is the storage behind getItem. Only the subclass's setItem is expected to write it, so it
   * stays null until setItem runs.
   */
  protected ImageStyle itemListener;

  protected ListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, View divider,
      ConstraintLayout contentLayout, TextView titleText, Guideline guideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.guideline = guideline;
  }

  /**
   * The subclass decides how a new item reaches the views. Null is accepted.
   */
  public abstract void setItem(@Nullable ImageStyle item);

  @Nullable
  public ImageStyle getItem() {
    return itemListener;
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ((ListItemBinding)ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.list_item, root, attachToRoot, component));
  }
}
