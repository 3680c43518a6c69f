/*
 * Holds a chart screen's views as public final fields and inflates its layout through the data
 * binding library, casting the result to this abstract type. A concrete subclass supplies
 * setModel, which stores the DetailItem in mModel. Two of the fields are themselves bindings for
 * parts of the layout, so their views are reached one level down, through headerBinding and
 * footerBinding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.LineChart;

import app.model.DetailItem;
import app.res.ResourceIdsPrimary;

public abstract class ChartBinding extends ViewDataBinding {
  public final RowGridBinding headerBinding;

  public final LineChart chart;

  public final RelativeBaseBinding2 footerBinding;

  public final TextView subtitleText;

  public final FrameLayout container;

  public final TextView titleText;

  public final ScrollView scrollView;

  public final Toolbar toolbar;

  protected DetailItem mModel;

  protected ChartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RowGridBinding headerBinding, LineChart chart, ScrollView scrollView, Toolbar toolbar,
      FrameLayout container, TextView titleText, TextView subtitleText,
      RelativeBaseBinding2 footerBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerBinding = headerBinding;
    this.chart = chart;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.container = container;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerBinding = footerBinding;
  }

  public abstract void setModel(DetailItem model);

  public static ChartBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ChartBinding inflate(LayoutInflater inflater, Object _bindingComponent) {
    // Inflates with no parent and without attaching, so the root gets no layout parameters from a
    // container and the caller must add it to a view hierarchy. The cast fails if the layout's
    // binding is not a ChartBinding.
    return (ChartBinding) ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.chart, null, false, _bindingComponent);
  }
}
