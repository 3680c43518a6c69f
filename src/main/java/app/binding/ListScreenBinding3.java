/*
 * Holds typed references to the button, progress bar, list and toolbar of a screen whose root is a
 * ConstraintLayout. inflate builds the tree from the layout resource and passes its root to bind.
 * bind looks the four views up in a fixed order and stops at the first one that is absent. It then
 * throws a NullPointerException naming that id, and otherwise returns the holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.res.AppResourceIds.ResourceIds;
import app.res.AppResourceIds.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ListScreenBinding3 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final Toolbar toolbar;

  private ListScreenBinding3(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button,
      @NonNull ProgressBar progress, @NonNull RecyclerView recycler, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.button = button;
    this.progress = progress;
    this.recycler = recycler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListScreenBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; it is attached
    // separately below.
    View root = inflater.inflate(ResourceIdsPrimary.layout_list_screen, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListScreenBinding3 bind(@NonNull View rootView) {
    // A view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      // The lookup order is list_button, progress_bar, list_recycler, then toolbar. With both
      // progress_bar and toolbar missing, the message names progress_bar.
      id = ResourceIds.list_button;
      MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ResourceIds.progress_bar;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = ResourceIds.list_recycler;
      RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // Ids are searched only under this root, so the toolbar id can be reused in other layouts
      // without a clash.
      id = ResourceIds.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // four views were found.
      return new ListScreenBinding3((ConstraintLayout) rootView, button, progress, recycler, toolbar);
    }
    // id holds the last id assigned before the break, which is the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
