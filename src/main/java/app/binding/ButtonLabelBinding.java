/*
 * Wraps an inflated button-and-label layout and exposes its ConstraintLayout root, a
 * MaterialButton and a TextView as final fields. Both inflate overloads end in bind, which looks
 * up each child by resource ID. bind either builds the binding or throws naming the first missing
 * view, so an instance exists only when every required view was found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResourceIds;

import com.google.android.material.button.MaterialButton;

public final class ButtonLabelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TextView label;

  private ButtonLabelBinding(
    @NonNull ConstraintLayout rootView,
    @NonNull MaterialButton button,
    @NonNull TextView label
  ) {
    this.rootView = rootView;
    this.button = button;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent.
   */
  @NonNull
  public static ButtonLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonLabelBinding inflate(
    @NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent,
    boolean attachToParent
  ) {
    // The layout is inflated with attachment off and added afterwards, so a given parent still
    // supplies layout params while attachment happens only through addView. Passing true with a
    // null parent fails with a NullPointerException at addView.
    final View root = inflater.inflate(
        AppResourceIds.ResourceIdsPrimary.button_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonLabelBinding bind(@NonNull View rootView) {
    // id always holds the ID currently being looked up, so when a lookup returns null and the
    // block is left, the error message names that view. The button is checked before the label, so
    // a layout missing both reports the button.
    int id;
    missingId: {
      id = AppResourceIds.ResourceIds.button_label_button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.button_label_text;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout.
      return new ButtonLabelBinding((ConstraintLayout) rootView, button, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
