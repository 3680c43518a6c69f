/*
 * Finds the two required child views of the divider-with-label layout by id and wraps them with
 * the ConstraintLayout root. inflate creates that layout and passes it straight to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class DividerTextBinding2 implements ViewBinding {
  private final ConstraintLayout rootView;

  public final View dividerView;

  public final TextView textView;

  private DividerTextBinding2(ConstraintLayout rootView, View dividerView,
      TextView textView) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.textView = textView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DividerTextBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still uses the parent's layout params but leaves
    // attaching to the explicit addView below. So parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(ResourceIdsPrimary.divider_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DividerTextBinding2 bind(View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first missing
    // view, and the exception after the block reports it. The constructor is reached only when
    // both views exist.
    missingId: {
      id = ResourceIds.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = ResourceIds.labelText;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DividerTextBinding2((ConstraintLayout) rootView, dividerView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
