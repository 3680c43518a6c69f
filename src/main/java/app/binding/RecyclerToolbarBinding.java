/*
 * Binds the recycler_toolbar layout: a RelativeLayout root holding a RecyclerView, a Toolbar, a
 * bottom bar, an empty-state image and text, a CoordinatorLayout and a MaterialButton. inflate
 * calls inflateIntoGroup with no parent, and inflateIntoGroup inflates
 * ResourceIdsPrimary.recycler_toolbar and passes the root to bind. bind looks up the seven
 * children in a fixed order, and the binding exists only when all are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class RecyclerToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final MaterialButton actionButton;

  private RecyclerToolbarBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar, @NonNull LinearLayout bottomBar,
      @NonNull ImageView emptyImage, @NonNull TextView emptyText,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull MaterialButton actionButton) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.bottomBar = bottomBar;
    this.emptyImage = emptyImage;
    this.emptyText = emptyText;
    this.coordinatorLayout = coordinatorLayout;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent layout params and no attachment.
    return inflateIntoGroup(inflater, null, false);
  }

  @NonNull
  public static RecyclerToolbarBinding inflateIntoGroup(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so that the returned view is the layout root rather than
    // parent. Attaching happens below and requires a non-null parent when requested.
    View root = inflater.inflate(ResourceIdsPrimary.recycler_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerToolbarBinding bind(@NonNull View rootView) {
    // Each step stores the ID before the lookup, so after a break id names the first missing view.
    // For example, if the toolbar is absent, the recycler view check has already passed and the
    // message names recycler_toolbar_toolbar.
    int id;
    missingId: {
      id = ResourceIds.recycler_toolbar_recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.recycler_toolbar_toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ResourceIds.recycler_toolbar_bottom_bar;
      LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = ResourceIds.recycler_toolbar_empty_image;
      ImageView emptyImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = ResourceIds.recycler_toolbar_empty_text;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = ResourceIds.recycler_toolbar_coordinator_layout;
      CoordinatorLayout coordinatorLayout =
          (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = ResourceIds.recycler_toolbar_action_button;
      MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // Every lookup succeeded; the root cast throws ClassCastException if the layout root is not
      // a RelativeLayout.
      return new RecyclerToolbarBinding((RelativeLayout) rootView, recyclerView, toolbar,
          bottomBar, emptyImage, emptyText, coordinatorLayout, actionButton);
    }
    // getResourceName turns the numeric ID into its resource name for the message; it throws
    // Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
