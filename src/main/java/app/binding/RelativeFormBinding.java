/*
 * Wraps a form layout rooted in a RelativeLayout, exposing submit and cancel buttons, a hint text
 * and an input field. inflate builds the tree and passes it to bind. bind finds each view by ID in
 * a fixed order and either builds the holder or throws NullPointerException carrying the resource
 * name of the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class RelativeFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final Button cancelButton;

  private RelativeFormBinding(@NonNull RelativeLayout rootView, @NonNull Button submitButton,
      @NonNull TextView hintText, @NonNull EditText inputField, @NonNull Button cancelButton) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.hintText = hintText;
    this.inputField = inputField;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the root take parent's layout parameters
    // without being added. When attachToParent is true, the addView call below then needs a
    // non-null parent.
    View root = inflater.inflate(ResourceIdsPrimary.relative_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeFormBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      id = ResourceIds.form_submit_button;
      // findChildViewById searches below rootView and returns null when no view has the ID, which
      // triggers the break.
      Button submitButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = ResourceIds.form_hint_text;
      TextView hintText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = ResourceIds.form_input;
      EditText inputField = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = ResourceIds.form_cancel_button;
      Button cancelButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new RelativeFormBinding((RelativeLayout) rootView, submitButton, hintText, inputField,
          cancelButton);
    }
    // This line is reached only by a break, so id holds the failed lookup. If both buttons are
    // absent, the message names form_submit_button because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
