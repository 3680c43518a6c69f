/*
 * Abstract data-binding base for a list inside a SwipeRefreshLayout with a LinearLayout content
 * area. A subclass supplies the three views and its local field count. The constructor hands the
 * count to ViewDataBinding and keeps the views in public final fields for callers to set up.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class RefreshListBinding2 extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  protected RefreshListBinding2(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull LinearLayout contentLayout,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }
}
