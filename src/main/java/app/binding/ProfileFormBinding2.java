/*
 * Binds the profile form layout to typed fields. inflate builds the tree under the given parent's
 * layout params and passes the root to bind. bind checks fourteen ids in a fixed order and wraps
 * the app_bar_content child in a ContentLayoutBinding. It throws NullPointerException naming the
 * first id it cannot find, so that order decides which id a broken layout reports. getRoot returns
 * the ScrollView that bind received.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ProfileFormBinding2 implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * A nested binding for the included app bar, not a view; the app bar's own views are reached
   * through its fields.
   */
  @NonNull
  public final ContentLayoutBinding appBar;

  @NonNull
  public final LinearLayout cardView;

  @NonNull
  public final TextView emailField;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final LinearLayout link;

  @NonNull
  public final TextView nameField;

  @NonNull
  public final TextView passwordField;

  @NonNull
  public final ImageView phoneImage;

  @NonNull
  public final TextView phoneLabel;

  /**
   * Filled from the view with id spacer, not from an id named top_spacer.
   */
  @NonNull
  public final Space topSpacer;

  @NonNull
  public final TextView txtAbout;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView usernameField;

  private ProfileFormBinding2(@NonNull ScrollView rootView, @NonNull ContentLayoutBinding appBar,
      @NonNull LinearLayout cardView, @NonNull TextView emailField, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull LinearLayout link, @NonNull TextView nameField,
      @NonNull TextView passwordField, @NonNull ImageView phoneImage,
      @NonNull TextView phoneLabel, @NonNull Space topSpacer, @NonNull TextView txtAbout,
      @NonNull ImageView userImage, @NonNull TextView usernameField) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.cardView = cardView;
    this.emailField = emailField;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.link = link;
    this.nameField = nameField;
    this.passwordField = passwordField;
    this.phoneImage = phoneImage;
    this.phoneLabel = phoneLabel;
    this.topSpacer = topSpacer;
    this.txtAbout = txtAbout;
    this.userImage = userImage;
    this.usernameField = usernameField;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileFormBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The new root is attached, if at all, in the next
    // step.
    View root = inflater.inflate(ResourceIdsPrimary.profile_form, parent, false);
    // When attachToParent is true, parent must be non-null, or addView dereferences null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileFormBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = ResourceIds.app_bar_content;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Built right after the presence check and before card_view is looked up. If this nested
      // bind throws, none of the later ids are checked.
      ContentLayoutBinding binding_appBar = ContentLayoutBinding.bind(appBar);

      id = ResourceIds.card_view;
      LinearLayout cardView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ResourceIds.email_field;
      TextView emailField = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = ResourceIds.guideline1;
      // Guidelines are still required here: a layout without guideline1 or guideline2 fails the
      // whole bind like any missing view.
      Guideline guideline1 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = ResourceIds.guideline2;
      Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = ResourceIds.link;
      LinearLayout link = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = ResourceIds.name_field;
      TextView nameField = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameField == null) {
        break missingId;
      }

      id = ResourceIds.password_field;
      TextView passwordField = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (passwordField == null) {
        break missingId;
      }

      id = ResourceIds.phone_image;
      ImageView phoneImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (phoneImage == null) {
        break missingId;
      }

      id = ResourceIds.phone_label;
      TextView phoneLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = ResourceIds.spacer;
      // The cast to Space means a view with id spacer but of another type throws
      // ClassCastException instead of the missing-view error.
      Space topSpacer = (Space) ViewBindings.findChildViewById(rootView, id);
      if (topSpacer == null) {
        break missingId;
      }

      id = ResourceIds.txt_about;
      TextView txtAbout = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtAbout == null) {
        break missingId;
      }

      id = ResourceIds.user_image;
      ImageView userImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = ResourceIds.username_field;
      TextView usernameField = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (usernameField == null) {
        break missingId;
      }

      // rootView is cast to ScrollView, so a layout with a different root type throws
      // ClassCastException at this point.
      return new ProfileFormBinding2((ScrollView) rootView, binding_appBar, cardView, emailField,
          guideline1, guideline2, link, nameField, passwordField, phoneImage, phoneLabel, topSpacer,
          txtAbout, userImage, usernameField);
    }
    // id still holds the last id assigned before the break. Example: if every view through
    // phone_label is found but spacer is absent, id is ResourceIds.spacer, and the message names
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
