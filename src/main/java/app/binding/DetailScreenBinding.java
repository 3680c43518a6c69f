/*
 * Binds the detail screen layout: a CoordinatorLayout root and fifteen required child views. These
 * include an icon, several text views, a switch, a divider, two nested ConstraintLayouts, a
 * FrameLayout and a ScrollView. inflate inflates the layout and hands the root to bind, which
 * resolves each child in a fixed order. bind then either passes all fifteen to the private
 * constructor or throws naming the first one it could not find, so the public final fields are all
 * filled whenever a binding exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResourceIds;

public final class DetailScreenBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final SwitchCompat toggle;

  /**
   * divider is typed as a plain View, so a view of any class carrying that ID satisfies the
   * lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Arguments are positional and many share the TextView type, so swapping two of them in a call
   * still compiles but wires fields to the wrong views.
   */
  private DetailScreenBinding(
    @NonNull CoordinatorLayout rootView,
    @NonNull ImageView icon,
    @NonNull TextView subtitle,
    @NonNull FrameLayout contentFrame,
    @NonNull ConstraintLayout contentLayout,
    @NonNull TextView titleText,
    @NonNull TextView detailText,
    @NonNull TextView summaryText,
    @NonNull SwitchCompat toggle,
    @NonNull View divider,
    @NonNull TextView toolbarTitle,
    @NonNull ConstraintLayout infoLayout,
    @NonNull TextView statusText,
    @NonNull TextView noteText,
    @NonNull TextView footerText,
    @NonNull ScrollView scrollView
  ) {
    this.rootView = rootView;
    this.icon = icon;
    this.subtitle = subtitle;
    this.contentFrame = contentFrame;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.detailText = detailText;
    this.summaryText = summaryText;
    this.toggle = toggle;
    this.divider = divider;
    this.toolbarTitle = toolbarTitle;
    this.infoLayout = infoLayout;
    this.statusText = statusText;
    this.noteText = noteText;
    this.footerText = footerText;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so a parent's layout params are applied, then attaches through
    // addView only when asked; a null parent with attachToParent true throws there.
    final View root = inflater.inflate(
        AppResourceIds.ResourceIdsPrimary.detail_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailScreenBinding bind(@NonNull View rootView) {
    // Each step stores the ID before searching, so on a break id still names the view that was
    // missing. Lookups stop at the first null, so only one missing ID is reported even when
    // several views are absent.
    int id;
    missingId: {
      id = AppResourceIds.ResourceIds.detail_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.detail_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.detail_content_frame;
      // Example: if the icon and subtitle exist but no view has the detail_content_frame ID, the
      // break happens here and the message names that resource.
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.detail_content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.detail_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.detail_text;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.detail_summary;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.detail_toggle;
      SwitchCompat toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.detail_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.detail_toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.detail_info_layout;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.detail_status;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.detail_note;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.detail_footer;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.detail_scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; any other class makes this cast throw
      // ClassCastException instead of the missing-view error.
      return new DetailScreenBinding((CoordinatorLayout) rootView, icon, subtitle, contentFrame,
          contentLayout, titleText, detailText, summaryText, toggle, divider, toolbarTitle,
          infoLayout, statusText, noteText, footerText, scrollView);
    }
    // Reached only through a break, since a full set of lookups returns above; getResourceName
    // turns the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
