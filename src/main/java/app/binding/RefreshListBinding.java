/*
 * Binds the refresh_list layout: a FrameLayout root holding a SwipeRefreshLayout, RecyclerView,
 * TextView and ProgressBar, each required. bind finds them in that order; inflate inflates the
 * layout and delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.obsavan.android.R;

/**
 * Holds the views of the refresh_list layout (a pull-to-refresh list with an empty-state text and
 * a progress bar), looked up once by id.
 */
public final class RefreshListBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final SwipeRefreshLayout refreshLayout;

  public final RecyclerView recyclerView;

  public final TextView titleView;

  public final ProgressBar progressBar;

  private RefreshListBinding(FrameLayout rootView, SwipeRefreshLayout refreshLayout,
      RecyclerView recyclerView, TextView titleView, ProgressBar progressBar) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.titleView = titleView;
    this.progressBar = progressBar;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static RefreshListBinding bind(View rootView) {
    int id;
    // A labeled block replaces nested ifs. Any missing view breaks out of it, skipping the
    // constructor and landing on the throw below with id still set to the failed lookup.
    missingId: {
      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root cast needs the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new RefreshListBinding((FrameLayout) rootView, refreshLayout, recyclerView, titleView,
          progressBar);
    }
    // For example, a layout without title_view breaks at the third check, so this resolves
    // R.id.title_view to its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static RefreshListBinding inflate(LayoutInflater inflater) {
    // Passes no parent, so the inflated root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  public static RefreshListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches. Attachment happens below only when requested, and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.refresh_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
