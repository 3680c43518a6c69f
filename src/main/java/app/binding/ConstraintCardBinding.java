/*
 * Wraps an inflated card layout whose root is a ConstraintLayout and exposes its title text, icon
 * and subtitle text as fields. inflate builds the view tree and hands it to bind. bind looks up
 * each child by ID and either builds the holder or throws, naming the first ID it could not find.
 * The holder's references are final, so they reflect the views found at bind time.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class ConstraintCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitleText;

  private ConstraintCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull ImageView icon, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.icon = icon;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater apply parent's layout
    // parameters to the root, and the attaching is then done by hand. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(ResourceIdsPrimary.constraint_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintCardBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      id = ResourceIds.card_title_text;
      TextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.card_icon;
      ImageView icon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ResourceIds.card_subtitle_text;
      TextView subtitleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new ConstraintCardBinding((ConstraintLayout) rootView, titleText, icon, subtitleText);
    }
    // This line is reached only through a break, so id still holds the ID that failed. For
    // example, it holds card_icon when the title was found but the icon was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
