/*
 * Binds the linear_container layout, a ConstraintLayout root wrapping one LinearLayout, to typed
 * fields. inflate always creates the view detached, adds it to parent if asked and then calls
 * bind, which finds the single child by id and fails with a NullPointerException naming that id
 * when it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class LinearContainerBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout container;

  private LinearContainerBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(ResourceIdsPrimary.linear_container, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static LinearContainerBinding bind(@NonNull View rootView) {
    // With just one required child no labeled block is needed; the id is checked and reported
    // directly.
    int id = ResourceIds.container;
    LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (container == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast fails with ClassCastException if the root is not a ConstraintLayout.
    return new LinearContainerBinding((ConstraintLayout) rootView, container);
  }
}
