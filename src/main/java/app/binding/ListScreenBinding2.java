/*
 * Binds the list screen layout to typed fields. inflate builds the tree and hands its root to
 * bind, which looks up six ids in a fixed order. The included include_layout4 child is wrapped in
 * its own RelativeLayoutBinding. getRoot returns the outer RelativeLayout, while the public root
 * field is a CoordinatorLayout found by id inside it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ListScreenBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout appBar;

  /**
   * A nested binding object for the included layout, not a view; its views are reached through its
   * own fields.
   */
  @NonNull
  public final RelativeLayoutBinding includeLayout4;

  @NonNull
  public final RecyclerView list;

  /**
   * This is not the binding root. It is the child whose id is root, a different object from
   * rootView, which getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Held as a plain View, so no cast checks its concrete type.
   */
  @NonNull
  public final View topSpacer;

  private ListScreenBinding2(@NonNull RelativeLayout rootView, @NonNull LinearLayout appBar,
      @NonNull RelativeLayoutBinding includeLayout4, @NonNull RecyclerView list,
      @NonNull CoordinatorLayout root, @NonNull Toolbar toolbar, @NonNull View topSpacer) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.includeLayout4 = includeLayout4;
    this.list = list;
    this.root = root;
    this.toolbar = toolbar;
    this.topSpacer = topSpacer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListScreenBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent and leaves it detached. attachToParent must stay false here,
    // because parent is null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListScreenBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params during inflation. Attaching happens in the
    // next step and needs parent to be non-null.
    View root = inflater.inflate(ResourceIdsPrimary.activity_list_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListScreenBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = ResourceIds.app_bar;
      LinearLayout appBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ResourceIds.include_layout4;
      View includeLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (includeLayout4 == null) {
        break missingId;
      }
      // The nested binding is built before the later ids are checked. If its own bind throws, the
      // lookups for list, root, toolbar and top_spacer never run.
      RelativeLayoutBinding binding_includeLayout4 = RelativeLayoutBinding.bind(includeLayout4);

      id = ResourceIds.list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = ResourceIds.root;
      CoordinatorLayout root = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = ResourceIds.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ResourceIds.top_spacer;
      View topSpacer = ViewBindings.findChildViewById(rootView, id);
      if (topSpacer == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout, so any other root type throws ClassCastException.
      return new ListScreenBinding2((RelativeLayout) rootView, appBar, binding_includeLayout4, list,
          root, toolbar, topSpacer);
    }
    // id holds the first id that was not found. For example, a layout lacking only top_spacer
    // reports that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
