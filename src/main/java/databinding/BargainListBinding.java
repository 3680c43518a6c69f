/*
 * View binding for a FrameLayout root holding the bargain RecyclerView and an empty-state
 * TextView. The single inflate builds the tree and calls bind, which requires both views and
 * throws a NullPointerException naming the missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obsavan.android.R;

/**
 * Holds the views of the bargain_list layout: the list of bargains and the text shown when there
 * is none.
 */
public final class BargainListBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final RecyclerView recyclerView;

  public final TextView emptyView;

  private BargainListBinding(FrameLayout rootView, RecyclerView recyclerView, TextView emptyView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static BargainListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Unattached inflation returns the root itself with parent's layout params; a null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.bargain_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BargainListBinding bind(View rootView) {
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.bargain_recycler_view);
    TextView emptyView = ViewBindings.findChildViewById(rootView, R.id.bargain_empty_view);
    // Both lookups run first; if both views are missing, only the list's id is reported.
    if (recyclerView == null || emptyView == null) {
      int id = recyclerView == null ? R.id.bargain_recycler_view : R.id.bargain_empty_view;
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(id));
    }
    // The root must be a FrameLayout, or the cast throws ClassCastException.
    return new BargainListBinding((FrameLayout) rootView, recyclerView, emptyView);
  }
}
