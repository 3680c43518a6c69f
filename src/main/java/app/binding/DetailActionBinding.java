/*
 * View-binding holder for a detail screen rooted at a CoordinatorLayout, exposing a frame
 * container, primary and secondary buttons, two divider views, an action row, title, subtitle and
 * caption texts, a footer row, and price and total texts. The one-argument inflate delegates to
 * the three-argument form with no parent; that form inflates the layout, optionally attaches it
 * and calls bind. bind looks up the twelve children in a fixed order and stops at the first absent
 * one, so one call reports at most one missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class DetailActionBinding implements ViewBinding {
  /**
   * Private, so callers reach the root through getRoot, which returns the CoordinatorLayout type
   * rather than a plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final View topDivider;

  @NonNull
  public final LinearLayout actionRow;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final LinearLayout footerRow;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView totalText;

  private DetailActionBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout container,
      @NonNull MaterialButton primaryButton, @NonNull MaterialButton secondaryButton,
      @NonNull View topDivider, @NonNull LinearLayout actionRow, @NonNull View bottomDivider,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView captionText,
      @NonNull LinearLayout footerRow, @NonNull TextView priceText, @NonNull TextView totalText) {
    this.rootView = rootView;
    this.container = container;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.topDivider = topDivider;
    this.actionRow = actionRow;
    this.bottomDivider = bottomDivider;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
    this.footerRow = footerRow;
    this.priceText = priceText;
    this.totalText = totalText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailActionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a parent and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the code below, so the parent still supplies layout params while the
    // inflater itself never attaches. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(ResourceIdsPrimary.detail_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailActionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before searching, so a break out of this labeled block
    // leaves id pointing at the view that was not found. Full success returns from inside the
    // block.
    missingId: {
      id = ResourceIds.action_container;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ResourceIds.primary_button;
      MaterialButton primaryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ResourceIds.secondary_button;
      MaterialButton secondaryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ResourceIds.top_divider;
      // Both dividers are kept as plain View with no cast, so any view type under these ids is
      // accepted.
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = ResourceIds.action_row;
      LinearLayout actionRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = ResourceIds.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = ResourceIds.action_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.action_subtitle;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.action_caption;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = ResourceIds.footer_row;
      LinearLayout footerRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerRow == null) {
        break missingId;
      }

      id = ResourceIds.price_text;
      TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = ResourceIds.total_text;
      TextView totalText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      // The root itself is cast to CoordinatorLayout, so binding a view whose root is another type
      // throws ClassCastException after all children were found.
      return new DetailActionBinding((CoordinatorLayout) rootView, container, primaryButton,
          secondaryButton, topDivider, actionRow, bottomDivider, titleText, subtitleText,
          captionText, footerRow, priceText, totalText);
    }
    // getResourceName turns the failed id into its full resource name for the message. For
    // example, the message names total_text when only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
