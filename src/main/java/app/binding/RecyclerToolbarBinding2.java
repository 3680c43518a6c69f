/*
 * Binds the recycler_toolbar layout, a ConstraintLayout root with a RecyclerView and an AppCompat
 * Toolbar, to typed fields. The one-argument inflate forwards a null parent and no attachment. The
 * three-argument form inflates detached, attaches on request and calls bind, which finds the list
 * first and the toolbar second and throws, naming whichever it could not find first.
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

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class RecyclerToolbarBinding2 implements ViewBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView list;

  public final Toolbar toolbar;

  private RecyclerToolbarBinding2(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.list = list;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerToolbarBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerToolbarBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root, which bind casts to
    // ConstraintLayout; parent is used only for layout params.
    View view = inflater.inflate(ResourceIdsPrimary.recycler_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static RecyclerToolbarBinding2 bind(@NonNull View rootView) {
    // id keeps the last looked-up id so a missing view can be reported by name
    int id;
    missingId: {
      id = ResourceIds.recycler_list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Reached only after the list was found, so a failure from here on names the toolbar id.
      id = ResourceIds.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException for a root that is not a ConstraintLayout.
      return new RecyclerToolbarBinding2((ConstraintLayout) rootView, list, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
