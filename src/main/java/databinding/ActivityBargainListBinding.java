/*
 * View binding whose only child field is the toolbar. inflate builds the LinearLayout-rooted tree
 * and calls bind, which throws a NullPointerException naming bargain_toolbar when that id is not
 * found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obsavan.android.R;

/**
 * Holds the views of the activity_bargain_list layout (a toolbar over the bargain list fragment).
 */
public final class ActivityBargainListBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Toolbar bargainToolbar;

  private ActivityBargainListBinding(LinearLayout rootView, Toolbar bargainToolbar) {
    this.rootView = rootView;
    this.bargainToolbar = bargainToolbar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBargainListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityBargainListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Unattached inflation returns the root itself with layout params from parent; attachToParent
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_bargain_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBargainListBinding bind(View rootView) {
    // Looked up by the same id ActivityBargainBinding uses for its toolbar.
    Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.bargain_toolbar);
    if (toolbar == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.bargain_toolbar));
    }
    // The root must be a LinearLayout, or the cast throws ClassCastException.
    return new ActivityBargainListBinding((LinearLayout) rootView, toolbar);
  }
}
