/*
 * Gives typed access to the toolbar_container layout: inflate builds the tree and passes its root
 * to bind, which finds the content, fragment container, frame and toolbar in that order and throws
 * with the resource name of the first one missing. The RelativeLayout root is kept only for
 * getRoot().
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ToolbarContainerBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final LinearLayout content;

  public final FragmentContainerView fragmentContainer;

  public final FrameLayout frame;

  public final Toolbar toolbar;

  private ToolbarContainerBinding(RelativeLayout rootView, LinearLayout content,
      FragmentContainerView fragmentContainer, FrameLayout frame, Toolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.fragmentContainer = fragmentContainer;
    this.frame = frame;
    this.toolbar = toolbar;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ToolbarContainerBinding inflate(LayoutInflater inflater) {
    // With no parent the root's layout attributes from the XML are dropped, since the inflater has
    // nothing to build LayoutParams from.
    return inflate(inflater, null, false);
  }

  public static ToolbarContainerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached and added by hand, so bind always receives the layout's own root; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(AppResourceIds.ResourceIdsPrimary.toolbar_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ToolbarContainerBinding bind(View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Views are checked in field order; if content is missing the later three are never searched.
    missingId: {
      id = AppResourceIds.ResourceIds.content;
      LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.fragment_container;
      FragmentContainerView fragmentContainer =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.frame;
      FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = AppResourceIds.ResourceIds.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws after all four lookups succeed.
      return new ToolbarContainerBinding((RelativeLayout) rootView, content, fragmentContainer,
          frame, toolbar);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
