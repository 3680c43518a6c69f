/*
 * Binds the list screen: a ConstraintLayout root holding an action MaterialButton, a RecyclerView
 * and an AppCompat Toolbar. inflate creates the layout and passes its root to bind. bind resolves
 * the three views in that order and returns a binding, or throws a NullPointerException naming the
 * first ID not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResourceIds;

import com.google.android.material.button.MaterialButton;

public final class ListScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final RecyclerView list;

  /**
   * This is the androidx.appcompat Toolbar, so the view with the toolbar ID must be of that class
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  private ListScreenBinding(
    @NonNull ConstraintLayout rootView,
    @NonNull MaterialButton actionButton,
    @NonNull RecyclerView list,
    @NonNull Toolbar toolbar
  ) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.list = list;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards only when requested; passing true with a null
    // parent throws at addView.
    final View root = inflater.inflate(
        AppResourceIds.ResourceIdsPrimary.list_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListScreenBinding bind(@NonNull View rootView) {
    int id;
    // On a null lookup, control leaves the block with id still set to that view's ID, so the
    // message after the block names the missing view.
    missingId: {
      id = AppResourceIds.ResourceIds.list_action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.list_recycler_view;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.list_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException when the layout's root is
      // another class.
      return new ListScreenBinding((ConstraintLayout) rootView, actionButton, list, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
