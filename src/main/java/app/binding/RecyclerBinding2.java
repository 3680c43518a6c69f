/*
 * Holds a typed reference to the RecyclerView inside a ConstraintLayout root. Either inflate
 * overload builds the tree from the layout resource and passes the root to bind. bind returns the
 * holder, or throws naming the recycler id if that view is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds.ResourceIds;
import app.res.AppResourceIds.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class RecyclerBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  private RecyclerBinding2(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerBinding2 inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-specific layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIdsPrimary.layout_recycler, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerBinding2 bind(@NonNull View rootView) {
    // A view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = ResourceIds.recycler;
      RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new RecyclerBinding2((ConstraintLayout) rootView, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
