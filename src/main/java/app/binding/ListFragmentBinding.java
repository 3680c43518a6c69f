package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.ResourceIdsPrimary;

/**
 * Abstract data-binding class for the list_fragment layout: an empty-state text, recycler,
 * coordinator, swipe-to-refresh and toolbar row. The data binding library supplies the concrete
 * subclass. The inflate overloads both end in ViewDataBinding.inflateInternal with this layout,
 * using the default component when none is given.
 */
public abstract class ListFragmentBinding extends ViewDataBinding {
  /**
   * Unlike the other fields, this one holds a RelativeLayoutBinding object rather than a view.
   * Callers reach its views through that binding.
   */
  @NonNull
  public final RelativeLayoutBinding viewModel;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout toolbarLayout;

  protected ListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayoutBinding viewModel, TextView emptyText, RecyclerView recyclerView,
      CoordinatorLayout coordinatorLayout, SwipeRefreshLayout swipeRefresh,
      LinearLayout toolbarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewModel = viewModel;
    this.emptyText = emptyText;
    this.recyclerView = recyclerView;
    this.coordinatorLayout = coordinatorLayout;
    this.swipeRefresh = swipeRefresh;
    this.toolbarLayout = toolbarLayout;
  }

  @NonNull
  public static ListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The data binding library performs both inflation and attachment. The cast assumes the
    // library maps list_fragment to a subclass of this class.
    return ((ListFragmentBinding)ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.list_fragment, root, attachToRoot, component));
  }
}
