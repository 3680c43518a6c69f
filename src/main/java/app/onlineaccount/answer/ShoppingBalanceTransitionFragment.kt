/*
 * Shows one account's balance transitions over a range that runs from the period of the month a
 * year ago through the current period, as a bar chart and a list. Both are built once, in
 * onViewCreated, from the same list returned by the view model. Each bar's x position is its index
 * in that list, and monthLabels supplies the label for each index. Tapping a list item opens the
 * history list for that item's start and end dates. The account id comes from the arguments, and
 * the later !! calls require it.
 */
package app.onlineaccount.answer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import app.chart.AmountAxisFormatter
import app.chart.LabelAxisFormatter
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.binding.ChartFragmentBinding
import app.preferences.DateUtils
import net.obsavan.android.activity.HistoryListActivity
import net.obsavan.android.view.ChartMarkerView
import net.obsavan.android.view.LockableLayoutManager
import net.obsavan.android.view.adapter.ShoppingBalanceTransitionAdapter
import net.obsavan.android.view.adapter.ShoppingBalanceTransitionAdapter.ShoppingBalanceTransition
import net.obsavan.android.viewmodel.BalanceViewModel
import org.joda.time.DateTime
import app.res.ColorIds
import app.res.DrawableIds
import app.res.LayoutIds
import res.Layouts
import app.res.ResourceIds2
import app.storage.InsetsUtils
import app.storage.UiUtils
import provider.ViewModelFactoryProvider

class ShoppingBalanceTransitionFragment : Fragment(),
    ShoppingBalanceTransitionAdapter.OnShoppingBalanceTransitionAdapterListener {
    /**
     * Created on first access, which is in onViewCreated, so it is not built before the view
     * exists.
     */
    private val viewModel by lazy { createViewModel() }
    private var _binding: ChartFragmentBinding? = null
    private val binding get() = _binding!!

    /**
     * Null only when the fragment has no arguments; a missing key reads as 0.
     */
    private var accountId: Long? = null

    /**
     * Computed again on every read. It takes the period start for the two values toYearMonth gives
     * for the date one year back, and it needs an attached activity.
     */
    private val startMillis: Long
        get() = DateTime.now().minusYears(1).let { now ->
            val firstStartDayOfMonth = DateUtils.toYearMonth(requireActivity(), now)
            DateUtils.getPeriodStart(requireActivity(), firstStartDayOfMonth[0], firstStartDayOfMonth[1]).millis
        }

    /**
     * The end of the period that contains the current date, using the same two-value lookup as
     * startMillis.
     */
    private val endMillis: Long
        get() = DateTime.now().let { now ->
            val lastEndDayOfMonth = DateUtils.toYearMonth(requireActivity(), now)
            DateUtils.getPeriodEnd(requireActivity(), lastEndDayOfMonth[0], lastEndDayOfMonth[1]).millis
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseCrashlytics.getInstance().log("D/ShoppingBalanceTransitionFragment onCreate")

        arguments?.let {
            accountId = it.getLong("account_id", 0L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ChartFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()

        // The list comes back from a direct call and is passed to both builders, so the chart and
        // the list always show the same entries.
        val balanceList = viewModel.getBalanceTransitions(accountId!!, startMillis, endMillis)
        setupChart(balanceList)
        setupList(balanceList)
    }

    private fun setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val margins = InsetsUtils.getInsets(insets)

            // Insets become padding on the scroll container, with no top padding; the insets are
            // returned unconsumed.
            binding.scrollContainer.updatePadding(
                left = margins.left,
                right = margins.right,
                bottom = margins.bottom
            )
            insets
        }
    }

    private fun setupChart(balanceList: ArrayList<ShoppingBalanceTransition>) {
        binding.barChart.apply {
            // An empty description text keeps the chart from drawing a description label.
            description = Description().apply { text = "" }
            marker = ChartMarkerView(
                requireContext(),
                Layouts.marker_with_amount_layout,
                ChartMarkerView.MakerType.SHOPPING_MARKER
            )
            // Tapping a bar highlights it and shows the marker. Drag highlighting, scaling, pinch
            // zoom and dragging are off, so the chart stays fixed inside the scrolling page.
            setTouchEnabled(true)
            isHighlightPerTapEnabled = true
            isHighlightPerDragEnabled = false
            setDrawGridBackground(false)
            setDrawBarShadow(false)

            legend.isEnabled = false

            setScaleEnabled(false)
            setPinchZoom(false)
            isDragEnabled = false

            axisRight.isEnabled = false
            axisLeft.apply {
                textColor = ContextCompat.getColor(requireContext(), DrawableIds.chart_axis_text)

                setDrawGridLines(true)
                gridColor = ContextCompat.getColor(requireContext(), DrawableIds.chart_grid)
                enableGridDashedLine(12f, 8f, 0f)
                gridLineWidth = 1f
                setDrawAxisLine(false)
            }
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                textColor = ContextCompat.getColor(requireContext(), DrawableIds.chart_axis_text)

                // Adds 0.3 x-units before the first bar and after the last, so the 0.5-wide bars
                // at the range ends are not clipped.
                spaceMin = 0.3f
                spaceMax = 0.3f
                setDrawAxisLine(false)
                setDrawGridLines(false)
            }

            data = BarData(createDataSet(requireContext(), toBarEntries(balanceList))).apply {
                // Bars sit at x = 0, 1, 2, and so on, so a width of 0.5 leaves a half-unit gap
                // between neighbours.
                barWidth = 0.5f
            }

            axisLeft.valueFormatter = AmountAxisFormatter(requireContext())
            // Label i of monthLabels is shown under the bar at x = i. With granularity on, the
            // axis does not place labels at fractional positions between bars.
            xAxis.valueFormatter = LabelAxisFormatter(monthLabels())
            xAxis.isGranularityEnabled = true

            invalidate()
        }
    }

    private fun setupList(balanceList: ArrayList<ShoppingBalanceTransition>) {
        val adapter = ShoppingBalanceTransitionAdapter(requireContext(), this)

        binding.itemList.apply {
            val lm = LockableLayoutManager(activity)
            layoutManager = lm
            setAdapter(adapter)
            // Nested scrolling is off, so the list moves with the outer scroll container instead
            // of scrolling by itself.
            isNestedScrollingEnabled = false
            isFocusable = false
        }

        adapter.setItems(balanceList)
    }

    private fun createViewModel(): BalanceViewModel {
        return ViewModelFactoryProvider.of(this)
            .get(BalanceViewModel::class.java)
    }

    private fun createDataSet(context: Context, entries: List<BarEntry>): BarDataSet {
        // The bar color is resolved from the current theme attribute, not from a fixed color
        // resource.
        val valueColor = ContextCompat.getColor(context, UiUtils.getThemeResourceId(context, ColorIds.chart_bar_color))
        val dataSet = BarDataSet(entries, "").apply {
            setDrawValues(false)
            valueTextSize = 10f
            valueTextColor = valueColor

            // The first bar takes the grid color, the following twelve the theme color
            val colors = mutableListOf<Int>()
            colors.add(ContextCompat.getColor(context, DrawableIds.chart_grid))
            for (i in 0 until 12) {
                colors.add(valueColor)
            }
            // The data set picks colors by entry index modulo the list size, so with 13 colors a
            // fourteenth entry would take the grid color again.
            setColors(colors)
            axisDependency = YAxis.AxisDependency.LEFT
        }
        return dataSet
    }

    private fun toBarEntries(historiesByMonth: ArrayList<ShoppingBalanceTransition>): ArrayList<BarEntry> {
        val entries = ArrayList<BarEntry>()
        // Entries get consecutive x values in list order. Each entry carries its date as data,
        // which is available to the marker when the bar is highlighted.
        var i = 0f
        for (data in historiesByMonth) {
            entries.add(BarEntry(i++, data.amount.toFloat()).also {
                it.data = data.date
            })
        }
        return entries
    }

    private fun monthLabels(): List<String> {
        val daysOfMonth = arrayListOf<String>()

        val labels = requireContext().resources.getStringArray(LayoutIds.month_labels)
        // The second value is used as a 1-based index into the label array, hence the minus one
        // below.
        val startMonth = DateUtils.getCurrentYearMonth(requireActivity())[1]

        // Months from the start month to the end of the year, then wrapped around up to 13 labels
        for (i in startMonth - 1 until 12) {
            daysOfMonth.add(labels[i])
        }
        // Example: with startMonth 4, the loop above adds labels 3 to 11 (nine labels), and this
        // loop adds labels 0 to 3, giving 13 labels in which the first and last are the same
        // month.
        var j = 0
        while (daysOfMonth.size < 13) {
            daysOfMonth.add(labels[j])
            j++
        }

        return daysOfMonth
    }

    override fun onItemClick(data: ShoppingBalanceTransition?) {
        // Null items are ignored. Both dates are formatted with the same date_format pattern
        // before being passed on.
        if (data != null) {
            startActivity(
                HistoryListActivity.createIntent(
                    activity,
                    accountId!!,
                    data.startDate.toString(getString(ResourceIds2.date_format)),
                    data.endDate.toString(getString(ResourceIds2.date_format))
                )
            )
        }
    }

    companion object {
        /**
         * The id is stored as a long under account_id, which onCreate reads back.
         */
        fun newInstance(accountId: Long): ShoppingBalanceTransitionFragment {
            return ShoppingBalanceTransitionFragment().apply {
                arguments = Bundle().apply {
                    putLong("account_id", accountId)
                }
            }
        }
    }
}
