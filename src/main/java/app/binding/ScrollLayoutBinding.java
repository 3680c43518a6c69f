/*
 * View binding for a savings layout: bind looks up each required child view by id, binds the
 * included label layout through LabelBinding4.bind, and wraps them all with the ScrollView root.
 * Both inflate overloads delegate to bind, so every construction path goes through the same
 * required-view check. That check throws NullPointerException naming the first id that was not
 * found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/**
 * Holds the views of the h3 layout; every view is required.
 */
public final class ScrollLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView unitText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final ImageView imageCongratulations;

  @NonNull
  public final View space;

  /**
   * Binding for the included layout, built from the view found at savings_included_layout.
   */
  @NonNull
  public final LabelBinding4 includedLayout;

  /**
   * Called only from bind, after every view has been found.
   */
  private ScrollLayoutBinding(@NonNull ScrollView rootView, @NonNull TextView footerText, @NonNull TextView subtitleText, @NonNull TextView titleText, @NonNull TextView valueText, @NonNull TextView unitText, @NonNull TextView labelText, @NonNull TextView hintText, @NonNull ImageView iconImage, @NonNull View secondDivider, @NonNull ImageView imageCongratulations, @NonNull View space, @NonNull LabelBinding4 includedLayout) {
    this.rootView = rootView;
    this.footerText = footerText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.valueText = valueText;
    this.unitText = unitText;
    this.labelText = labelText;
    this.hintText = hintText;
    this.iconImage = iconImage;
    this.secondDivider = secondDivider;
    this.imageCongratulations = imageCongratulations;
    this.space = space;
    this.includedLayout = includedLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root's layout attributes have nothing to resolve against and are
   * ignored by LayoutInflater.
   */
  @NonNull
  public static ScrollLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view itself, so the method always returns a
    // binding over the inflated root rather than over the parent. Passing attachToParent true
    // requires a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.h3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id that failed,
    // for use in the exception message.
    int id;
    // The ids are looked up in order, and the first null breaks out of missingId, skipping the
    // remaining lookups and the constructor call.
    missingId: {
      id = R.id.savings_footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.savings_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.savings_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.savings_value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.savings_unit_text;
      TextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      id = R.id.savings_label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.savings_hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.savings_icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.savings_second_divider;
      View secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      id = R.id.savings_congratulations_image;
      ImageView imageCongratulations = ViewBindings.findChildViewById(rootView, id);
      if (imageCongratulations == null) {
        break missingId;
      }

      id = R.id.savings_space;
      View space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.savings_included_layout;
      View includedLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (includedLayoutView == null) {
        break missingId;
      }
      // The included view is found as a plain View and then wrapped by LabelBinding4.bind.
      LabelBinding4 includedLayout = LabelBinding4.bind(includedLayoutView);

      // The cast requires the root to be a ScrollView; any other root type throws
      // ClassCastException here.
      return new ScrollLayoutBinding((ScrollView) rootView, footerText, subtitleText, titleText, valueText, unitText, labelText, hintText, iconImage, secondDivider, imageCongratulations, space, includedLayout);
    }
    // Reached only after a break; getResourceName turns the numeric id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
