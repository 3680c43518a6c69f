/*
 * Holds typed references to a FrameLayout root and the FragmentContainerView inside it. Either
 * inflate overload builds the tree from the layout resource and passes the root to bind. bind
 * returns the holder, or throws naming the fragment_container id if that view is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import app.res.AppResourceIds.ResourceIds;
import app.res.AppResourceIds.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class FragmentContainerBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  private FragmentContainerBinding2(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.container = container;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContainerBinding2 inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-specific layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContainerBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIdsPrimary.layout_fragment_container, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContainerBinding2 bind(@NonNull View rootView) {
    // A view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      // container is the root itself, so container and getRoot() return the same view. The cast
      // runs before the lookup, so a root that is not a FrameLayout throws ClassCastException
      // instead of the missing-id error.
      FrameLayout container = (FrameLayout) rootView;

      id = ResourceIds.fragment_container;
      // Only this one child is looked up; if it is null, control falls through to the throw with
      // its id.
      FragmentContainerView fragmentContainer =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new FragmentContainerBinding2((FrameLayout) rootView, container, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
