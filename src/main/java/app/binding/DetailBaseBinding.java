package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.LineChart;

import app.model.DetailItem;

/**
 * Base data binding of the line chart detail layout: the period tabs and the free user prompt (both
 * included layouts), the chart in its scroll view and frame, its label and the condition text bound
 * from the model. The generated subclass maps the views and implements setModel.
 */
public abstract class DetailBaseBinding extends ViewDataBinding {
  @NonNull
  public final RowGridBinding periodArea;

  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final ScrollView chartScrollView;

  @NonNull
  public final Toolbar detailToolbar;

  @NonNull
  public final FrameLayout chartFrame;

  @NonNull
  public final TextView chartLabel;

  @NonNull
  public final TextView conditionText;

  @NonNull
  public final FreeUserTransitionBinding freeUserTransition;

  @Nullable
  protected DetailItem mModel;

  protected DetailBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RowGridBinding periodArea, LineChart lineChart, ScrollView chartScrollView,
      Toolbar detailToolbar, FrameLayout chartFrame, TextView chartLabel, TextView conditionText,
      FreeUserTransitionBinding freeUserTransition) {
    super(_bindingComponent, _root, _localFieldCount);
    this.periodArea = periodArea;
    this.lineChart = lineChart;
    this.chartScrollView = chartScrollView;
    this.detailToolbar = detailToolbar;
    this.chartFrame = chartFrame;
    this.chartLabel = chartLabel;
    this.conditionText = conditionText;
    this.freeUserTransition = freeUserTransition;
  }

  public abstract void setModel(@Nullable DetailItem model);
}
