/*
 * Wraps a LinearLayout-rooted layout holding a content layout, two frames, a CoordinatorLayout and
 * a Toolbar. inflate inflates the layout without attaching it, optionally adds it to the parent,
 * then calls bind. bind resolves the five ids in order and returns the holder, or throws a
 * NullPointerException naming the first id that matched no view. The fields are final, so a
 * binding reflects the view tree as it was at bind time.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class CoordinatorToolbarBinding implements ViewBinding {
  private final LinearLayout rootView;


  public final LinearLayout contentLayout;


  public final FrameLayout firstFrame;


  public final FrameLayout secondFrame;


  public final CoordinatorLayout coordinator;


  public final Toolbar toolbar;

  private CoordinatorToolbarBinding(
      LinearLayout rootView,
      LinearLayout contentLayout,
      FrameLayout firstFrame,
      FrameLayout secondFrame,
      CoordinatorLayout coordinator,
      Toolbar toolbar
  ) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.firstFrame = firstFrame;
    this.secondFrame = secondFrame;
    this.coordinator = coordinator;
    this.toolbar = toolbar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in a fixed order and stop at the first null. The break leaves the labelled block
   * with id still set to that view's id, and the lines after the block turn it into a resource
   * name for the message.
   */
  public static CoordinatorToolbarBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.content_layout;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds.first_frame;
      FrameLayout firstFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstFrame == null) {
        break missingId;
      }

      id = ResourceIds.second_frame;
      FrameLayout secondFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondFrame == null) {
        break missingId;
      }

      id = ResourceIds.coordinator_layout;
      CoordinatorLayout coordinator = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = ResourceIds.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast makes bind throw ClassCastException for a root that is not a LinearLayout.
      return new CoordinatorToolbarBinding((LinearLayout) rootView, contentLayout, firstFrame,
          secondFrame, coordinator, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Shorthand for inflating without a parent and without attaching.
   */
  public static CoordinatorToolbarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CoordinatorToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps LayoutInflater from attaching, so it returns the inflated root itself,
    // which bind needs; parent, if given, still supplies layout params.
    View root = inflater.inflate(ResourceIdsPrimary.coordinator_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
