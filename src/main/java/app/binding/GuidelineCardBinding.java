/*
 * Abstract data-binding base for a card layout built from a constraint layout, a relative
 * container, two guidelines, texts and images. The constructor takes the twelve view references a
 * concrete subclass resolved and keeps them as public final fields. It also declares bindItem for
 * handing over a DataItem.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import onboarding.course.model.DataItem;

/**
 * Base data binding for a card layout with guidelines, bound to a {@link DataItem}.
 */
public abstract class GuidelineCardBinding extends ViewDataBinding {

  public final TextView titleText;
  public final ImageView iconImage;
  public final TextView subtitleText;
  public final ConstraintLayout cardLayout;
  public final RelativeLayout relativeContainer;
  public final Guideline startGuideline;
  public final ImageView leftIcon;
  public final TextView valueText;
  public final TextView unitText;
  public final ImageView rightIcon;
  public final ImageView badgeIcon;
  public final Guideline endGuideline;

  /**
   * Protected for subclasses and never written in this class, so it stays null unless subclass
   * code sets it.
   */
  protected DataItem item;

  protected GuidelineCardBinding(Object bindingComponent, View root, int localFieldCount
    , TextView titleText
    , ImageView iconImage
    , TextView subtitleText
    , ConstraintLayout cardLayout
    , RelativeLayout relativeContainer
    , Guideline startGuideline
    , ImageView leftIcon
    , TextView valueText
    , TextView unitText
    , ImageView rightIcon
    , ImageView badgeIcon
    , Guideline endGuideline
    ) {
    // localFieldCount is forwarded so the base can size its observer table. The views are assigned
    // only after the base is built.
    super(bindingComponent, root, localFieldCount);
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.cardLayout = cardLayout;
    this.relativeContainer = relativeContainer;
    this.startGuideline = startGuideline;
    this.leftIcon = leftIcon;
    this.valueText = valueText;
    this.unitText = unitText;
    this.rightIcon = rightIcon;
    this.badgeIcon = badgeIcon;
    this.endGuideline = endGuideline;
  }

  /**
   * Concrete subclasses define how the item reaches the views.
   */
  public abstract void bindItem(DataItem item);

}
