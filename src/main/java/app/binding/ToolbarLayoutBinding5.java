/*
 * Wraps a screen layout rooted in a LinearLayout that holds a toolbar, its title text, a divider,
 * a coordinator, a frame and a content layout. inflate builds the tree, and bind resolves each
 * child by ID in a fixed order. The holder is created only if all six children are found;
 * otherwise a NullPointerException names the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class ToolbarLayoutBinding5 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as a plain View, so any view class under toolbar_divider satisfies bind.
   */
  @NonNull
  public final View divider;

  private ToolbarLayoutBinding5(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull LinearLayout contentLayout, @NonNull FrameLayout frame,
      @NonNull CoordinatorLayout coordinator, @NonNull Toolbar toolbar, @NonNull View divider) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.frame = frame;
    this.coordinator = coordinator;
    this.toolbar = toolbar;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarLayoutBinding5 inflate(@NonNull LayoutInflater inflater) {
    // A shortcut with no parent: the root gets default layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarLayoutBinding5 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so parent's layout parameters apply. addView then attaches
    // it, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(ResourceIdsPrimary.toolbar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarLayoutBinding5 bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      id = ResourceIds.toolbar_title_text;
      TextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.toolbar_content_layout;
      LinearLayout contentLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds.toolbar_frame;
      FrameLayout frame = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ResourceIds.toolbar_coordinator;
      CoordinatorLayout coordinator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = ResourceIds.toolbar;
      // Toolbar here is the AndroidX appcompat class. A layout that puts the platform
      // android.widget.Toolbar under this ID would throw ClassCastException on this assignment.
      Toolbar toolbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ResourceIds.toolbar_divider;
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout. The arguments follow
      // the lookup order in bind.
      return new ToolbarLayoutBinding5((LinearLayout) rootView, titleText, contentLayout, frame,
          coordinator, toolbar, divider);
    }
    // This line is reachable only through a break, with id holding the failed lookup. For example,
    // id is toolbar_frame if the title text and content layout were found but the frame was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
