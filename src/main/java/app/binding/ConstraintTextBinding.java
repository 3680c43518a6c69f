/*
 * Gives typed access to the constraint_text layout: inflate builds the view tree from that
 * resource and passes its root to bind, which finds the one required text view and throws with
 * that id's resource name if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ConstraintTextBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView text;

  private ConstraintTextBinding(ConstraintLayout rootView, TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ConstraintTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated detached and added by hand, so root is always the inflated layout and
    // never the parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(AppResourceIds.ResourceIdsPrimary.constraint_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ConstraintTextBinding bind(View rootView) {
    // Breaks out with the id of the missing view.
    int id;
    missingId: {
      id = AppResourceIds.ResourceIds.single_text;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws.
      return new ConstraintTextBinding((ConstraintLayout) rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
