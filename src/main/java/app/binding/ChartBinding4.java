/*
 * Binds a layout whose root is a ConstraintLayout holding a single BarChart, giving typed access
 * to both. inflate builds the tree from the chart layout and passes its root to bind. bind looks
 * the chart up by id and either wraps the two views or throws an exception naming the missing id.
 * getRoot returns the root that bind was given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;

import com.github.mikephil.charting.charts.BarChart;

public final class ChartBinding4 implements ViewBinding {
    @NonNull
    public final BarChart barChart;

    @NonNull
    private final ConstraintLayout rootView;

    private ChartBinding4(@NonNull final ConstraintLayout rootView, @NonNull final BarChart barChart) {
        this.rootView = rootView;
        this.barChart = barChart;
    }

    @NonNull
    public static ChartBinding4 bind(@NonNull final View view) {
        final int id = ResourceIds.barChart;
        // A null result means the bound tree has no view with the chart id, and control goes to
        // the throw below.
        final BarChart barChart = (BarChart)ViewBindings.findChildViewById(view, id);
        if (barChart != null) {
            return new ChartBinding4((ConstraintLayout)view, barChart);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ChartBinding4 inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean attachToParent) {
        // Passing the parent with attach set to false lets the inflater build the root's layout
        // params from it without adding the root; adding happens below, and only when requested.
        final View root = layoutInflater.inflate(ResourceIdsPrimary.chart, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
