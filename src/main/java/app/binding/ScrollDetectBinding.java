/*
 * Data-binding class for the scroll_detect layout that exposes its ScrollDetectView, divider,
 * images, layouts and texts as public final fields. Unlike the history and place bindings, it has
 * no model field or setModel. Both inflate overloads end in ViewDataBinding.inflateInternal with
 * ResourceIdsPrimary.scroll_detect, and the result is cast to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIdsPrimary;

import net.obsavan.android.customview.ScrollDetectView;

public abstract class ScrollDetectBinding extends ViewDataBinding {
  @NonNull
  public final ScrollDetectView scrollView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final ImageView closeImage;

  /**
   * Passes the first three arguments to ViewDataBinding and stores the nine views in parameter
   * order without checks.
   */
  protected ScrollDetectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollDetectView scrollView, View divider, ImageView headerImage,
      LinearLayout contentLayout, TextView titleText, LinearLayout footerLayout,
      TextView subtitleText, TextView noteText, ImageView closeImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollView = scrollView;
    this.divider = divider;
    this.headerImage = headerImage;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.footerLayout = footerLayout;
    this.subtitleText = subtitleText;
    this.noteText = noteText;
    this.closeImage = closeImage;
  }

  @NonNull
  public static ScrollDetectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplies DataBindingUtil's default component, which may be null, to the four-argument
    // overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ScrollDetectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The cast throws ClassCastException if the binding inflateInternal returns for this layout is
    // of another type.
    return (ScrollDetectBinding) ViewDataBinding.inflateInternal(inflater,
        ResourceIdsPrimary.scroll_detect, parent, attachToParent, component);
  }
}
