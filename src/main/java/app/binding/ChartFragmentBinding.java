package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;

import app.res.ResourceIdsPrimary;

/**
 * Abstract data-binding class for the chart_fragment layout, holding the summary and legend rows,
 * chart container, scroll view, bar chart and item list. The data binding library builds the
 * concrete subclass. The two inflate methods only route through ViewDataBinding.inflateInternal
 * with this layout. The constructor is protected, so instances come from that path and not from
 * callers.
 */
public abstract class ChartFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout summaryLayout;

  @NonNull
  public final LinearLayout legendLayout;

  @NonNull
  public final FrameLayout chartContainer;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final BarChart barChart;

  @NonNull
  public final RecyclerView itemList;

  protected ChartFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout summaryLayout, LinearLayout legendLayout, FrameLayout chartContainer,
      NestedScrollView scrollContainer, BarChart barChart, RecyclerView itemList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.summaryLayout = summaryLayout;
    this.legendLayout = legendLayout;
    this.chartContainer = chartContainer;
    this.scrollContainer = scrollContainer;
    this.barChart = barChart;
    this.itemList = itemList;
  }

  @NonNull
  public static ChartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Without a component argument, this uses the library's default DataBindingComponent and
    // delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot goes straight to the library, unlike the view-binding classes, which attach by
    // hand. The cast relies on the library returning this class's subclass for chart_fragment.
    return ((ChartFragmentBinding)ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.chart_fragment, root, attachToRoot, component));
  }
}
