/*
 * View binding for a LinearLayout root holding a toolbar and a FrameLayout container. inflate
 * builds the tree and calls bind, which requires both views and otherwise throws a
 * NullPointerException with the missing id's resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obsavan.android.R;

/**
 * Holds the views of the activity_bargain layout (a bargain page in a web view under a toolbar).
 */
public final class ActivityBargainBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Toolbar bargainToolbar;

  public final FrameLayout bargainFragmentContainer;

  private ActivityBargainBinding(LinearLayout rootView, Toolbar bargainToolbar,
      FrameLayout bargainFragmentContainer) {
    this.rootView = rootView;
    this.bargainToolbar = bargainToolbar;
    this.bargainFragmentContainer = bargainFragmentContainer;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBargainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityBargainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, so the root itself is returned. parent, if given, only lends layout
    // params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_bargain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBargainBinding bind(View rootView) {
    Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.bargain_toolbar);
    FrameLayout container = ViewBindings.findChildViewById(rootView, R.id.bargain_fragment_container);
    // Both lookups run before the check; if both views are missing, only the toolbar's id is
    // reported.
    if (toolbar == null || container == null) {
      int id = toolbar == null ? R.id.bargain_toolbar : R.id.bargain_fragment_container;
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(id));
    }
    // The cast requires the root to be a LinearLayout.
    return new ActivityBargainBinding((LinearLayout) rootView, toolbar, container);
  }
}
