/*
 * Declares typed fields for a chart screen built with data binding: a top and a bottom layout, a
 * line chart and a nested row grid binding. The class is abstract, so any instance is a concrete
 * subclass. inflate and inflateWithComponent only ask ViewDataBinding to inflate the chart layout,
 * then cast the result.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.LineChart;

import app.res.ResourceIdsPrimary;

public abstract class ChartLayoutBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final RelativeLayout topLayout;
    @NonNull
    public final LineChart lineChart;
    @NonNull
    public final RowGridBinding contentBinding;

    /**
     * Stores views that the subclass has already located; the first three arguments go straight to
     * ViewDataBinding.
     */
    protected ChartLayoutBinding(
            Object bindingComponent,
            View root,
            int variableCount,
            RelativeLayout topLayout,
            LineChart lineChart,
            RowGridBinding contentBinding,
            LinearLayout bottomLayout) {
        super(bindingComponent, root, variableCount);
        this.topLayout = topLayout;
        this.lineChart = lineChart;
        this.contentBinding = contentBinding;
        this.bottomLayout = bottomLayout;
    }

    @NonNull
    public static ChartLayoutBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Uses the application-wide default DataBindingComponent, which is null if none was set.
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChartLayoutBinding inflateWithComponent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent,
            @Nullable Object bindingComponent) {
        // When attachToParent is true, the inflated root is added to parent. The cast fails if the
        // binding created for this layout is not a ChartLayoutBinding.
        return (ChartLayoutBinding) ViewDataBinding.inflateInternal(
                inflater,
                ResourceIdsPrimary.chart_layout,
                parent,
                attachToParent,
                bindingComponent);
    }
}
