/*
 * Draws a bar chart of monthly savings over a course's start-to-end months, with the course target
 * shown as a dashed limit line. Bars for months after the review target month use a
 * half-transparent form of the theme bar color. newInstance packs the month string and the course
 * into the arguments. onViewCreated reads them back, observes viewModel.months2 and then calls
 * loadBalanceTrend with the monthly target, so each emitted savings list reaches renderChart. The
 * binding is non-null only between onCreateView and onDestroyView.
 */
package net.obsavan.android.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import app.storage.InsetsUtils
import app.storage.UiUtils
import app.chart.AmountAxisFormatter
import app.chart.LabelAxisFormatter
import kotlin.math.ceil
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.view.ChartMarkerView
import org.joda.time.DateTime
import org.joda.time.Months
import app.review.MonthlyBalanceViewModel
import app.viewmodel2.MainViewModelFactory
import app.binding.ChartBinding4
import app.res.ColorIds
import app.res.DrawableIds
import app.res.ResourceIdsPrimary

class CourseBarChartFragment : Fragment() {

    companion object {
        /**
         * The two keys are repeated as literals in onViewCreated and must stay identical there.
         */
        fun newInstance(reviewTargetMonth: String, course: CourseModel): CourseBarChartFragment {
            val BARREVIEW_KEY = "review_target_month"
            val COURSE_KEY = "course"
            return CourseBarChartFragment().apply {
                arguments = Bundle().apply {
                    putString(BARREVIEW_KEY, reviewTargetMonth)
                    putSerializable(COURSE_KEY, course)
                }
            }
        }
    }

    /**
     * Nulled in onDestroyView so the view tree is not kept after the view is gone; getBinding
     * throws outside that window.
     */
    private var binding: ChartBinding4? = null
    /**
     * Created lazily on first access, with the factory built from the hosting activity's
     * application.
     */
    private val viewModel: MonthlyBalanceViewModel by viewModels { createViewModelFactory() }

    private lateinit var reviewTargetMonth: String
    private lateinit var course: CourseModel


    private fun getBinding(): ChartBinding4 = binding!!

    private fun applyWindowInsets() {
        // The margins are reapplied every time insets are dispatched to the root.
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().root) { _, insets -> applyInsetsMargins(insets) }
    }

    /**
     * Only the left and right insets become chart margins, and the insets are returned unconsumed
     * so child views still receive them.
     */
    private fun applyInsetsMargins(insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = InsetsUtils.toInsets(insets)
        getBinding().barChart.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            leftMargin = bars.left
            rightMargin = bars.right
        }
        return insets
    }

    /**
     * Runs once per months2 emission, and each list index becomes the bar's x position.
     */
    private fun renderChart(savings: List<Number>): Unit = getBinding().barChart.run {
        description = Description().apply {
            text = ""
        }

        val entries = savings.toBarEntries()
        val dataSet = createBarDataSet(requireContext(), entries)

        val data = BarData(dataSet).apply {
            barWidth = 0.5f
        }
        setData(data)

        marker = ChartMarkerView(
            requireContext(),
            ResourceIdsPrimary.chartMarkerLayout,
            ChartMarkerView.MakerType.COURSE_REVIEW_MARKER,
        )

        setTouchEnabled(true)
        setHighlightPerTapEnabled(true)
        setHighlightPerDragEnabled(false)
        setScaleEnabled(false)
        setPinchZoom(false)
        setDragEnabled(false)
        setDrawGridBackground(false)
        setDrawBarShadow(false)
        legend.isEnabled = false
        axisRight.isEnabled = false

        axisLeft.run {
            // When no value is above zero (e.g. savings [-100, -50]), the axis top is pinned at 0
            // so the bars hang down from the top edge.
            if (dataSet.yMax <= 0f) axisMaximum = 0f

            // This is the whole course target, while loadBalanceTrend receives only the per-month
            // share from calculateMonthlyTarget.
            val targetValue = course.targetValue!!.toFloat()

            addLimitLine(
                LimitLine(targetValue, "").apply {
                    enableDashedLine(12f, 8f, 0f)
                    lineColor = ContextCompat.getColor(
                        requireContext(),
                        UiUtils.getThemeResourceId(requireContext(), ColorIds.chartBarColor)
                    )
                    lineWidth = 2f
                }
            )

            textColor = ContextCompat.getColor(requireContext(), DrawableIds.axisTextColor)
            setDrawGridLines(true)
            setDrawAxisLine(false)
            gridColor = ContextCompat.getColor(requireContext(), DrawableIds.gridLineColor)
            enableGridDashedLine(12f, 8f, 0f)
            gridLineWidth = 1f
        }

        xAxis.run {
            textColor = ContextCompat.getColor(requireContext(), DrawableIds.axisTextColor)
            setDrawGridLines(false)
            setDrawAxisLine(false)
            position = XAxis.XAxisPosition.BOTTOM
        }

        // The x labels come from the same start/end month range that sets the bar count in
        // createBarDataSet.
        axisLeft.valueFormatter = AmountAxisFormatter(requireContext())
        xAxis.valueFormatter = LabelAxisFormatter(
            viewModel.buildMonthLabels(
                requireContext(),
                course.startYear!!,
                course.startMonth!!,
                course.endYear!!,
                course.endMonth!!
            )
        )

        // Granularity keeps the x labels from repeating at fractional positions between bars.
        xAxis.isGranularityEnabled = true
        invalidate()
    }

    private fun createBarDataSet(context: Context, barEntries: List<BarEntry>): BarDataSet {
        val baseColor: Int = ContextCompat.getColor(
            context,
            UiUtils.getThemeResourceId(context, ColorIds.chartBarColor)
        )
        // For a color such as 0xFF2196F3 this gives "ff2196f3", and the next line makes it
        // "802196f3", about half opacity.
        val baseColorHex = Integer.toHexString(baseColor)
        // Base color with its alpha byte replaced by 0x80, used for months after the review target
        val overBaseColorHex: String = baseColorHex.replaceRange(0, 2, "80").toString()
        val overBaseColorInt: Int = UiUtils.toColorInt(overBaseColorHex)
        val realColors = mutableListOf<Int>()

        val totalMonths: Int = viewModel.countMonthsBetween(
            requireContext(),
            course.startYear!!,
            course.startMonth!!,
            course.endYear!!,
            course.endMonth!!
        )

        // One color per course month, so the color list lines up index by index with the bars.
        for (i in 0 until totalMonths) {
            // This start date is the same on every pass. Bar i is faded once i exceeds the whole
            // months from it to the last day of the review month. For example, a start in April
            // and a review in June give 2, so bars 0–2 are solid and bars from 3 are faded.
            val entryTargetMonth: DateTime = DateTime().withYear(course.startYear!!)
                .withMonthOfYear(course.startMonth!!).withDayOfMonth(1)
            val overreviewTargetMonth: Boolean
                    = i > Months.monthsBetween(
                        entryTargetMonth,
                        DateTime.parse(reviewTargetMonth).dayOfMonth().withMaximumValue()
                    ).months
            if (overreviewTargetMonth) {
                realColors.add(overBaseColorInt)
            } else {
                realColors.add(baseColor)
            }
        }

        val d = BarDataSet(barEntries, "")
        d.setDrawValues(false)
        d.setColors(realColors)

        return d
    }

    /**
     * The float y is used for plotting, and the full Double is kept in the entry's data.
     */
    private fun List<Number>.toBarEntries(): List<BarEntry> = mapIndexed { index, value ->
        val doubleValue = value.toDouble()
        BarEntry(index.toFloat(), doubleValue.toFloat()).also {
            it.data = doubleValue
        }
    }

    /**
     * Rounds up so the per-month amounts never add up to less than the target, e.g. 100000 over 12
     * months gives 8333.33, which becomes 8334.
     */
    private fun calculateMonthlyTarget(): Double {
        val totalMonths: Int = viewModel.countMonthsBetween(
            requireContext(),
            course.startYear!!,
            course.startMonth!!,
            course.endYear!!,
            course.endMonth!!
        )

        return ceil(course.targetValue!!.toDouble() / totalMonths)
    }

    private fun observeSavings() {
        val viewLifecycleOwner = viewLifecycleOwner
        // Bound to the view lifecycle, so renderChart is not called after onDestroyView, when
        // getBinding would throw.
        viewModel.months2.observe(viewLifecycleOwner, ::renderChart)
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val application = requireActivity().application as ZaimApplication
        return MainViewModelFactory.getInstance3(application)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is inflated without attaching to the container, because the fragment manager
        // adds the returned root itself.
        binding = ChartBinding4.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowInsets()

        // These must be read before observeSavings, because renderChart and createBarDataSet use
        // course and reviewTargetMonth.
        reviewTargetMonth = requireArguments().getString("review_target_month")!!
        course = requireArguments().getSerializable("course")!! as CourseModel

        observeSavings()

        // The month range and the rounded-up monthly target go to the view model, whose result
        // arrives through months2.
        viewModel.loadBalanceTrend(
            requireContext(),
            reviewTargetMonth,
            course.startYear!!,
            course.startMonth!!,
            course.endYear!!,
            course.endMonth!!,
            calculateMonthlyTarget()
        )
    }
}
