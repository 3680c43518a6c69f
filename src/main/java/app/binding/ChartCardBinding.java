/*
 * Wraps a chart card layout as a view binding. inflate builds the view tree, and bind looks up a
 * title, a line chart, an included row-grid card and a footer by resource id. If a view is
 * missing, bind throws a NullPointerException naming the first id it cannot find. The included
 * card's root goes to RowGridBinding.bind, so that class binds the card's own children.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.LineChart;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

public final class ChartCardBinding implements ViewBinding {
    private final LinearLayout rootLayout;
    public final TextView title;
    public final LineChart chart;
    public final RowGridBinding includedCard;
    public final TextView footer;

    private ChartCardBinding(LinearLayout rootLayout, TextView title, LineChart chart, RowGridBinding includedCard, TextView footer) {
        this.rootLayout = rootLayout;
        this.title = title;
        this.chart = chart;
        this.includedCard = includedCard;
        this.footer = footer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Always inflates detached, so the parent only supplies layout params, then attaches by hand.
     * parent must be non-null when attachToParent is true.
     */
    public static ChartCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceIdsPrimary.chart_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChartCardBinding bind(View rootView) {
        // id is reassigned before each lookup, so after a failed check it still holds the missing
        // view's id. If the chart is absent, for example, the message names chart_card_chart and
        // the later views are never looked up.
        int id = ResourceIds.chart_card_title;
        TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (title != null) {
            id = ResourceIds.chart_card_chart;
            LineChart chart = (LineChart) ViewBindings.findChildViewById(rootView, id);
            if (chart != null) {
                id = ResourceIds.chart_card_included_card;
                View includedCardRoot = ViewBindings.findChildViewById(rootView, id);
                if (includedCardRoot != null) {
                    RowGridBinding includedCard = RowGridBinding.bind(includedCardRoot);
                    id = ResourceIds.chart_card_footer;
                    TextView footer = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (footer != null) {
                        return new ChartCardBinding((LinearLayout) rootView, title, chart, includedCard, footer);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
