/*
 * Declares the views of the chart list layout for the data binding library. The class is abstract,
 * so inflateInternal returns a concrete binding typed as ChartListBinding. Callers use the static
 * inflate overloads to build the layout and read the public view fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;

import app.res.ResourceIdsPrimary;

public abstract class ChartListBinding extends ViewDataBinding {
    public final BarChart chart;
    public final TextView titleText;
    public final RecyclerView itemList;
    public final TextView emptyText;
    public final TextView summaryText;
    public final TextView dateText;
    public final LinearLayout chartRow;
    public final LinearLayout listRow;
    public final FrameLayout loadingFrame;
    public final NestedScrollView scrollView;

    /**
     * index goes to ViewDataBinding as the count of locally observed fields. Each view argument is
     * stored as given, with no null check.
     */
    protected ChartListBinding(Object component, View root, int index, BarChart chart, TextView titleText, RecyclerView itemList, TextView emptyText, TextView summaryText, TextView dateText, LinearLayout chartRow, LinearLayout listRow, FrameLayout loadingFrame, NestedScrollView scrollView) {
        super(component, root, index);
        this.chart = chart;
        this.titleText = titleText;
        this.itemList = itemList;
        this.emptyText = emptyText;
        this.summaryText = summaryText;
        this.dateText = dateText;
        this.chartRow = chartRow;
        this.listRow = listRow;
        this.loadingFrame = loadingFrame;
        this.scrollView = scrollView;
    }

    public static ChartListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Uses the process-wide default DataBindingComponent, which is null unless one has been
        // set.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static ChartListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
        // Attachment is left to inflateInternal, which passes attachToParent straight through to
        // the inflater rather than adding the view by hand.
        return ViewDataBinding.inflateInternal(inflater, ResourceIdsPrimary.chart_list, parent, attachToParent, component);
    }
}
