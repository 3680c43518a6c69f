/*
 * Holds typed references to the views of the chart layout so callers do not repeat lookups.
 * inflate builds the layout without attaching it, adds it to the parent when asked, and passes the
 * root to bind. bind looks up seven children by id in a fixed order. It either builds an instance
 * holding them and the root, or throws naming the first id it could not find. Every field is
 * final, so an instance never changes after bind returns it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.CombinedChart;

public final class ChartBinding2 implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final CombinedChart chart;

  @NonNull
  public final LinearLayout linearContent;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  private ChartBinding2(@NonNull LinearLayout rootView, @NonNull FrameLayout frame,
      @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull CombinedChart chart,
      @NonNull LinearLayout linearContent, @NonNull RecyclerView recyclerView,
      @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.frame = frame;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.chart = chart;
    this.linearContent = linearContent;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChartBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent. bind
    // depends on this because it casts that root to LinearLayout; when a parent is given, it only
    // supplies layout parameters here.
    View root = inflater.inflate(ResourceIdsPrimary.chartLayout, parent, false);
    if (attachToParent) {
      // Passing attachToParent true also requires a non-null parent, because it is dereferenced
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChartBinding2 bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below.
    int id;
    // The labelled block lets a failed lookup jump past the constructor call while id still holds
    // the id that failed. Because lookups run in this order, if both the title and the chart were
    // missing the message would name the title.
    missingId: {
      id = ResourceIds.chartFrame;
      FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ResourceIds.chartTitle;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ResourceIds.chartSubtitle;
      TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ResourceIds.chart;
      CombinedChart chart = (CombinedChart) ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = ResourceIds.chartContent;
      LinearLayout linearContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearContent == null) {
        break missingId;
      }

      id = ResourceIds.chartList;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.chartScroll;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root itself is cast to LinearLayout only after every child was found, so a root of
      // another type throws ClassCastException rather than the missing-view exception.
      return new ChartBinding2((LinearLayout) rootView, frame, titleView, subtitleView, chart,
          linearContent, recyclerView, scrollView);
    }
    // This is reached only through a break, so id is always the one whose view was missing;
    // getResourceName turns that number into its package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
