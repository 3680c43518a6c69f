/*
 * Binds a statistics screen laid out in a ScrollView: an included header, two columns, a divider,
 * several text values, a pie chart, a spacer and a footer. bind first wraps the included header
 * view with ContentLayoutBinding. It then checks the other twelve views in a fixed order and
 * returns a fully populated instance only when all are present. Otherwise it throws a
 * NullPointerException naming the first missing ID. inflate loads
 * ResourceIdsPrimary.fragment_stats and routes the root through bind, so both entry points enforce
 * the same checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.PieChart;

/**
 * Has no optional views: every field is non-null once bind returns.
 */
public final class StatsFragmentBinding implements ViewBinding {
    private final ScrollView rootView;
    /**
     * A nested binding for the included header rather than the header view itself; the header's
     * children are reached through it.
     */
    public final ContentLayoutBinding headerBinding;

    public final LinearLayout leftColumn;

    public final LinearLayout rightColumn;

    /**
     * Typed as plain View, so bind stores it without a cast and accepts any view class under the
     * divider ID.
     */
    public final View divider;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView valueText;

    /**
     * PieChart is the MPAndroidChart chart view. bind requires it and casts to that class, so a
     * different view under pie_chart throws ClassCastException.
     */
    public final PieChart pieChart;

    public final Space spacer;

    public final TextView labelText;

    public final TextView amountText;

    public final TextView percentText;

    public final LinearLayout footerLayout;

    private StatsFragmentBinding(
        ScrollView rootView,
        ContentLayoutBinding headerBinding,
        LinearLayout leftColumn,
        LinearLayout rightColumn,
        View divider,
        TextView titleText,
        TextView subtitleText,
        TextView valueText,
        PieChart pieChart,
        Space spacer,
        TextView labelText,
        TextView amountText,
        TextView percentText,
        LinearLayout footerLayout
    ) {
        this.rootView = rootView;
        this.headerBinding = headerBinding;

        this.leftColumn = leftColumn;

        this.rightColumn = rightColumn;

        this.divider = divider;

        this.titleText = titleText;

        this.subtitleText = subtitleText;

        this.valueText = valueText;

        this.pieChart = pieChart;

        this.spacer = spacer;

        this.labelText = labelText;

        this.amountText = amountText;

        this.percentText = percentText;

        this.footerLayout = footerLayout;
    }

    /**
     * Thirteen lookups nest one per level, and id is reassigned just before each lookup. That lets
     * the single throw after the nest report the exact ID that failed. Example: with the header,
     * both columns and the divider present but title_text missing, the nest exits with id equal to
     * ResourceIds.title_text.
     */
    public static StatsFragmentBinding bind(View view) {
        int id = ResourceIds.header;

        View header;

        header = ViewBindings.findChildViewById(view, id);

        if (header != null) {
            // Binding the header first means its own lookups run before any other view of this
            // layout is checked.
            ContentLayoutBinding headerBinding = ContentLayoutBinding.bind(header);

            id = ResourceIds.left_column;

            LinearLayout leftColumn;

            leftColumn = (LinearLayout) ViewBindings.findChildViewById(view, id);

            if (leftColumn != null) {
                id = ResourceIds.right_column;

                LinearLayout rightColumn;

                rightColumn = (LinearLayout) ViewBindings.findChildViewById(view, id);

                if (rightColumn != null) {
                    id = ResourceIds.divider;

                    View divider;

                    divider = ViewBindings.findChildViewById(view, id);

                    if (divider != null) {
                        id = ResourceIds.title_text;

                        TextView titleText;

                        titleText = (TextView) ViewBindings.findChildViewById(view, id);

                        if (titleText != null) {
                            id = ResourceIds.subtitle_text;

                            TextView subtitleText;

                            subtitleText = (TextView) ViewBindings.findChildViewById(view, id);

                            if (subtitleText != null) {
                                id = ResourceIds.value_text;

                                TextView valueText;

                                valueText = (TextView) ViewBindings.findChildViewById(view, id);

                                if (valueText != null) {
                                    id = ResourceIds.pie_chart;

                                    PieChart pieChart;

                                    pieChart = (PieChart) ViewBindings.findChildViewById(view, id);

                                    if (pieChart != null) {
                                        id = ResourceIds.spacer;

                                        Space spacer;

                                        spacer = (Space) ViewBindings.findChildViewById(view, id);

                                        if (spacer != null) {
                                            id = ResourceIds.label_text;

                                            TextView labelText;

                                            labelText = (TextView) ViewBindings.findChildViewById(view, id);

                                            if (labelText != null) {
                                                id = ResourceIds.amount_text;

                                                TextView amountText;

                                                amountText = (TextView) ViewBindings.findChildViewById(view, id);

                                                if (amountText != null) {
                                                    id = ResourceIds.percent_text;

                                                    TextView percentText;

                                                    percentText = (TextView) ViewBindings.findChildViewById(view, id);

                                                    if (percentText != null) {
                                                        id = ResourceIds.footer_layout;

                                                        LinearLayout footerLayout;

                                                        footerLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);

                                                        if (footerLayout != null) {
                                                            // The ScrollView cast of the root is the last check;
                                                            // a root of another class fails with
                                                            // ClassCastException even though every child was
                                                            // found.
                                                            return new StatsFragmentBinding(
                                                                (ScrollView) view,
                                                                headerBinding,
                                                                leftColumn,
                                                                rightColumn,
                                                                divider,
                                                                titleText,
                                                                subtitleText,
                                                                valueText,
                                                                pieChart,
                                                                spacer,
                                                                labelText,
                                                                amountText,
                                                                percentText,
                                                                footerLayout
                                                            );
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached through a failed null check; getResourceName expands the int ID into its
        // full resource name so the error points at the layout entry.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * There is no parent-free overload, so parent is passed even when not attaching, and it must
     * be non-null when attachToParent is true because addView is called on it.
     */
    public static StatsFragmentBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so that the returned root is the inflated view itself,
        // which bind then casts to ScrollView.
        View rootView = inflater.inflate(ResourceIdsPrimary.fragment_stats, parent, false);

        if (attachToParent) {
            parent.addView(rootView);
        }

        return bind(rootView);
    }

    /**
     * Returns the root captured by bind, typed as ScrollView.
     */
    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
