/*
 * Declares the abstract data-binding type for the chart_panel layout, holding six of its views, a
 * pie chart among them, as public final fields. The static inflate methods pass the layout id to
 * ViewDataBinding.inflateInternal, which builds the concrete binding for that layout, and cast the
 * result back to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.PieChart;

public abstract class ChartPanelBinding extends ViewDataBinding {

    public final RelativeLayout panelLayout;

    public final ConstraintLayout chartLayout;

    public final TextView legendText;

    public final TextView totalText;

    public final PieChart pieChart;

    public final ImageView iconView;

    /**
     * localFieldCount goes to ViewDataBinding, which sizes its table of observed fields from it;
     * the subclass supplies the views already looked up.
     */
    protected ChartPanelBinding(Object bindingComponent, View root, int localFieldCount,
                                RelativeLayout panelLayout, ConstraintLayout chartLayout,
                                TextView legendText, TextView totalText, PieChart pieChart,
                                ImageView iconView) {
        super(bindingComponent, root, localFieldCount);
        this.panelLayout = panelLayout;
        this.chartLayout = chartLayout;
        this.legendText = legendText;
        this.totalText = totalText;
        this.pieChart = pieChart;
        this.iconView = iconView;
    }

    public static ChartPanelBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses whatever component DataBindingUtil currently holds as its default.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ChartPanelBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                            Object bindingComponent) {
        // The cast holds only if the binding built for chart_panel is a subclass of this type.
        return (ChartPanelBinding) ViewDataBinding.inflateInternal(inflater, R.layout.chart_panel, root, attachToRoot, bindingComponent);
    }

}
