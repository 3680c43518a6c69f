/*
 * Holds typed references to the views of a layout made of a toolbar, a title, two linear sections,
 * two grids and a scroll view. Instances come only from inflate or bind, and inflate always
 * finishes in bind. bind looks up each required child by id and throws NullPointerException naming
 * the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

public final class ToolbarGridBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TextView titleView;

  public final Toolbar toolbar;

  public final GridLayout topGrid;

  public final LinearLayout topLayout;

  public final GridLayout bottomGrid;

  public final ScrollView scrollView;

  public final LinearLayout bottomLayout;

  private ToolbarGridBinding(
      RelativeLayout rootView,
      TextView titleView,
      Toolbar toolbar,
      LinearLayout topLayout,
      GridLayout topGrid,
      GridLayout bottomGrid,
      ScrollView scrollView,
      LinearLayout bottomLayout
  ) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.toolbar = toolbar;
    this.topLayout = topLayout;
    this.topGrid = topGrid;
    this.bottomGrid = bottomGrid;
    this.scrollView = scrollView;
    this.bottomLayout = bottomLayout;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ToolbarGridBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root's layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  public static ToolbarGridBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root still receives layout params from the parent, then
    // adds it by hand; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(ResourceIdsPrimary.toolbarGrid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ToolbarGridBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name
    int id;
    // The labeled block exits at the first missing view, so only a complete set of seven children
    // reaches the constructor call.
    missingId: {
      id = ResourceIds.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ResourceIds.topLayout;
      LinearLayout topLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = ResourceIds.titleView;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ResourceIds.bottomLayout;
      LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = ResourceIds.topGrid;
      GridLayout topGrid = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (topGrid == null) {
        break missingId;
      }

      id = ResourceIds.scrollView;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ResourceIds.bottomGrid;
      GridLayout bottomGrid = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomGrid == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, or this cast throws ClassCastException.
      return new ToolbarGridBinding((RelativeLayout) rootView, titleView, toolbar, topLayout,
          topGrid, bottomGrid, scrollView, bottomLayout);
    }
    // getResourceName gives the full resource name of the failed lookup; for example, if only
    // bottomGrid is absent, every earlier lookup succeeded and only its name appears in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
