/*
 * Holds typed references to the views of one chart screen whose root is a ScrollView. inflate
 * builds the view tree from ResourceIdsPrimary.chartLayout and hands its root to bind. bind finds
 * nine required children by id, passes the header view to IncludedLayoutBinding.bind, and builds
 * an instance whose public final fields never change afterwards. A missing child ends binding with
 * a NullPointerException that names the absent id. Callers use the fields for the children and
 * getRoot for the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

import com.github.mikephil.charting.charts.LineChart;

public final class ChartLayoutBinding2 implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final IncludedLayoutBinding header;

  @NonNull
  public final LinearLayout firstPanel;

  @NonNull
  public final LinearLayout secondPanel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView captionText;

  /**
   * Private, so instances come only from bind, which has already checked every child argument for
   * null.
   */
  private ChartLayoutBinding2(@NonNull ScrollView rootView, @NonNull IncludedLayoutBinding header,
      @NonNull LinearLayout firstPanel, @NonNull LinearLayout secondPanel,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView footerText,
      @NonNull LineChart lineChart, @NonNull Space spacer, @NonNull TextView captionText) {
    this.rootView = rootView;
    this.header = header;
    this.firstPanel = firstPanel;
    this.secondPanel = secondPanel;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
    this.lineChart = lineChart;
    this.spacer = spacer;
    this.captionText = captionText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChartLayoutBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent set to false makes inflate return the new root rather than the
    // parent, while the parent still supplies layout parameters. When attachToParent is true,
    // parent must not be null, or addView throws.
    View root = inflater.inflate(ResourceIdsPrimary.chartLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChartLayoutBinding2 bind(@NonNull View rootView) {
    // Looks up each required child in turn and reports the first one that is missing.
    int id;
    missingId: {
      id = ResourceIds.chartHeader;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Runs before the later lookups, so any exception thrown inside the nested bind propagates
      // ahead of a missing panel or text view.
      IncludedLayoutBinding binding_header = IncludedLayoutBinding.bind(header);

      id = ResourceIds.chartFirstPanel;
      LinearLayout firstPanel = ViewBindings.findChildViewById(rootView, id);
      if (firstPanel == null) {
        break missingId;
      }

      id = ResourceIds.chartSecondPanel;
      LinearLayout secondPanel = ViewBindings.findChildViewById(rootView, id);
      if (secondPanel == null) {
        break missingId;
      }

      id = ResourceIds.chartTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.chartSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.chartFooterText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ResourceIds.lineChart;
      LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      id = ResourceIds.chartSpacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = ResourceIds.captionText;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view.
      return new ChartLayoutBinding2((ScrollView) rootView, binding_header, firstPanel,
          secondPanel, titleText, subtitleText, footerText, lineChart, spacer, captionText);
    }
    // Example: if the chart is absent, id still equals ResourceIds.lineChart. getResourceName
    // turns it into its full resource name, which follows "Missing required view with ID: " in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
