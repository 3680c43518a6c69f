/*
 * Binds a FrameLayout root that holds a single FragmentContainerView. inflate inflates the layout,
 * optionally attaches it to the parent and calls bind. bind looks up the container by id and
 * throws a NullPointerException naming that id if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class FragmentContainerBinding4 implements ViewBinding {
  private final FrameLayout rootView;


  public final FragmentContainerView fragmentContainer;

  private FragmentContainerBinding4(
      FrameLayout rootView,
      FragmentContainerView fragmentContainer
  ) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a single lookup, the break can only come from fragment_container, so the error message
   * always names that id. The root must be a FrameLayout, or the cast throws.
   */
  public static FragmentContainerBinding4 bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.fragment_container;
      FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new FragmentContainerBinding4((FrameLayout) rootView, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with a null parent and without attaching.
   */
  public static FragmentContainerBinding4 inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentContainerBinding4 inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(ResourceIdsPrimary.fragment_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
