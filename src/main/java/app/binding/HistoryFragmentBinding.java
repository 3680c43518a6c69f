/*
 * Data-binding class for the history_fragment layout that exposes the layout's views as public
 * final fields, plus a protected HistoryModel slot. setModel is abstract, so a concrete subclass
 * decides how a model reaches the views. Both inflate overloads end in
 * ViewDataBinding.inflateInternal, which inflates ResourceIdsPrimary.history_fragment, and the
 * result is cast to this type. The fields are filled only through the protected constructor, in
 * the order of its parameters.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIdsPrimary;

import net.obsavan.android.presentation.view.viewmodel.HistoryModel;
import net.obsavan.android.view.ColorCircleImageView;
import net.obsavan.android.view.RoundImageView;

public abstract class HistoryFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final ColorCircleImageView primaryAvatar;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ColorCircleImageView secondaryAvatar;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Space spacer;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final RelativeLayout rowLayout;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final RoundImageView thumbnailImage;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final RoundImageView logoImage;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final TextView footerText;

  /**
   * Starts null and is never assigned in this class; reading and writing it is left to subclasses.
   */
  protected HistoryModel model;

  /**
   * _bindingComponent, _root and _localFieldCount go straight to ViewDataBinding. The other
   * twenty-seven views are stored as given, without checks, so the caller must pass non-null views
   * in exactly this order; several share a type, so a swap would still compile.
   */
  protected HistoryFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout contentFrame, ImageView avatarImage, TextView titleText,
      ConstraintLayout itemLayout, ColorCircleImageView primaryAvatar, View divider,
      TextView subtitleText, ColorCircleImageView secondaryAvatar, Guideline topGuideline,
      Space spacer, ImageView badgeImage, CardView cardView, RelativeLayout rowLayout,
      View separator, TextView dateText, TextView amountText, TextView detailText,
      TextView noteText, RoundImageView thumbnailImage, TextView timeText, TextView labelText,
      ImageView arrowImage, ImageView iconImage, ImageView statusImage, RoundImageView logoImage,
      Guideline bottomGuideline, TextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentFrame = contentFrame;
    this.avatarImage = avatarImage;
    this.titleText = titleText;
    this.itemLayout = itemLayout;
    this.primaryAvatar = primaryAvatar;
    this.divider = divider;
    this.subtitleText = subtitleText;
    this.secondaryAvatar = secondaryAvatar;
    this.topGuideline = topGuideline;
    this.spacer = spacer;
    this.badgeImage = badgeImage;
    this.cardView = cardView;
    this.rowLayout = rowLayout;
    this.separator = separator;
    this.dateText = dateText;
    this.amountText = amountText;
    this.detailText = detailText;
    this.noteText = noteText;
    this.thumbnailImage = thumbnailImage;
    this.timeText = timeText;
    this.labelText = labelText;
    this.arrowImage = arrowImage;
    this.iconImage = iconImage;
    this.statusImage = statusImage;
    this.logoImage = logoImage;
    this.bottomGuideline = bottomGuideline;
    this.footerText = footerText;
  }

  /**
   * Abstract, so the way a model is applied is defined by a subclass; the annotation permits a
   * null argument.
   */
  public abstract void setModel(@Nullable HistoryModel model);

  @NonNull
  public static HistoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates to the four-argument overload with DataBindingUtil's default binding component,
    // which may be null when none was set.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HistoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout, attaching it to parent only when attachToParent is
    // true, and returns the binding for it. The cast throws ClassCastException if that binding is
    // of another type.
    return (HistoryFragmentBinding) ViewDataBinding.inflateInternal(inflater,
        ResourceIdsPrimary.history_fragment, parent, attachToParent, component);
  }
}
