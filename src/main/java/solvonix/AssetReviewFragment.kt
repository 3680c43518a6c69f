/*
 * Shows a review screen for one course. It reads the review month and course from its arguments,
 * then asks a fragment-scoped view model to load classified-asset and cash figures at two points:
 * the end of the review month and the course's start date. Whenever that view model's combined
 * state changes, it redraws a pie chart, a total amount and one row per category. A second view
 * model, shared with the activity, supplies the date helpers and the first-month check. All view
 * work must happen between onCreateView and onDestroyView, because the binding exists only in that
 * window.
 */
package solvonix

import alert.ContextHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.binding.ItemHeaderBinding
import app.binding.StatsFragmentBinding
import app.money.CurrencyFormatter
import app.review.AssetSummaryViewModel
import app.review.CourseViewModel
import app.storage.ChartHelper
import app.storage.InsetsUtils
import app.viewmodel2.MainViewModelFactory
import auth.AuthResult
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import java.util.Locale
import net.obsavan.android.Constants
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.model.SecuritiesClassificationModel
import org.joda.time.DateTime

class AssetReviewFragment : Fragment() {

    // ---------- 画面 ----------
    private var _binding: StatsFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since _binding is null outside
     * that window.
     */
    val binding get() = _binding!!



    /**
     * Set in onViewCreated from the arguments; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var reviewTargetMonth: String
    private lateinit var course: CourseModel
    /**
     * Scoped to the activity, so every fragment in the same activity gets this same instance.
     */
    private val reviewViewModel: CourseViewModel by activityViewModels(
        factoryProducer = { createChartFactory() }
    )

    /**
     * Scoped to this fragment, so each fragment instance keeps its own loaded figures.
     */
    private val chartViewModel: AssetSummaryViewModel by viewModels(
        factoryProducer = { createReviewFactory() }
    )

    /**
     * Created lazily on the first click; requireContext throws if the fragment is detached at that
     * moment.
     */
    private val navigator: ContextHelper by lazy { createNavigator() }

    private val moneyFormatter: CurrencyFormatter by lazy { createMoneyFormatter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StatsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive while the fragment
        // itself lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyInsetMargins()

        // Both arguments are force-unwrapped, so the fragment must be built through newInstance or
        // it crashes here.
        reviewTargetMonth = requireArguments().getString(REVIEW_TARGET_MONTH)!!
        course = requireArguments().getSerializable(COURSE)!! as CourseModel

        // The observer is tied to viewLifecycleOwner, so it stops delivering once the view is
        // destroyed.
        observeReviewState()

        // Each load fills a separate part of AssetInfo; handleReviewState reacts to every emission
        // as those parts arrive.
        chartViewModel.loadCurrentClassification(reviewViewModel.getEndDateFromString(reviewTargetMonth))
        chartViewModel.loadCurrentCash(reviewViewModel.getEndDateFromString(reviewTargetMonth))
        // The start-month figures are taken at the start date of the course's start month, so the
        // comparison spans from there to the end of the review month; startYear and startMonth
        // must be set or this throws.
        chartViewModel.loadStartMonthClassification(reviewViewModel.getStartDate(course.startYear!!, course.startMonth!!))
        chartViewModel.loadStartMonthCash(reviewViewModel.getStartDate(course.startYear!!, course.startMonth!!))
        bindMonthRange()
        bindReviewMonth()

        // クリックリスナーセットアップ
        setupClickListeners()
        updateLabelVisibility()
    }

    private fun applyInsetMargins() {
        // The layouts' original margins are captured once here, so each insets pass sets base plus
        // inset rather than adding onto the previous result.
        val footerMarginStart = (binding.leftColumn.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
        val footerMarginEnd = (binding.leftColumn.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0
        val itemListMarginStart = (binding.footerLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
        val itemListMarginEnd = (binding.footerLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0

        // Runs on every insets dispatch; for example, a base start margin of 16 and a left inset
        // of 48 give 64, and a later dispatch with 0 gives 16 again.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = InsetsUtils.toInsets(insets)

            // Total Asset Row の計算
            val footerParams =
                binding.leftColumn.layoutParams as ViewGroup.MarginLayoutParams
            footerParams.marginStart = footerMarginStart + systemBars.left
            footerParams.marginEnd = footerMarginEnd + systemBars.right
            binding.leftColumn.layoutParams = footerParams

            // Asset Ratio List の計算
            val itemListParams =
                binding.footerLayout.layoutParams as ViewGroup.MarginLayoutParams
            itemListParams.marginStart = itemListMarginStart + systemBars.left
            itemListParams.marginEnd = itemListMarginEnd + systemBars.right
            binding.footerLayout.layoutParams = itemListParams

            // Returns the insets unchanged so they still reach child views.
            insets
        }
    }

    private fun updateLabelVisibility() {
        // Exactly one of label and spacer is visible: the label shows during the course's first
        // month, otherwise the spacer takes its place.
        val isFirstMonth = reviewViewModel.isInFirstMonth(requireContext(), course)
        if (isFirstMonth) {
            binding.headerBinding.label.visibility = View.VISIBLE
            binding.spacer.visibility = View.GONE
        } else {
            binding.headerBinding.label.visibility = View.GONE
            binding.spacer.visibility = View.VISIBLE
        }
    }

    private fun bindMonthRange() {
        // Builds the subtitle range from the course start date to the end of the review month,
        // both formatted with the yyyy_mm_dd_format string resource.
        val mideMonth = reviewViewModel.getStartDate(course.startYear!!, course.startMonth!!)
        val nextMonth = reviewViewModel.getEndDateFromString(reviewTargetMonth)
        binding.subtitleText.text = getString(
            R.string.format_from_to,
            mideMonth.toString(getString(R.string.yyyy_mm_dd_format)),
            nextMonth.toString(getString(R.string.yyyy_mm_dd_format))
        )
    }

    private fun observeReviewState() {
        chartViewModel.getAssetInfo().observe(viewLifecycleOwner) { state ->
            handleReviewState(state)
        }
    }

    private fun handleReviewState(state: AssetSummaryViewModel.AssetInfo) {
        when {
            // Draws only when both classification results are Success; the cash values are plain
            // Doubles and are used as they stand. Any other combination that contains no Failure
            // does nothing and leaves earlier content in place.
            state.currentClassifiedAsset is AuthResult.Success<*> && state.startMonthClassifiedAsset is AuthResult.Success<*> -> {
                drawPieChart(state.currentClassifiedAsset.value as SecuritiesClassificationModel, state.currentCashAsset)
                bindTotalAsset(state.currentClassifiedAsset.value as SecuritiesClassificationModel, state.currentCashAsset)
                populateAssetRows(
                    state.currentClassifiedAsset.value as SecuritiesClassificationModel,
                    state.currentCashAsset,
                    state.startMonthClassifiedAsset.value as SecuritiesClassificationModel,
                    state.startMonthCashAsset
                )
            }

            // A single Failure on either side shows the toast, even if the other side succeeded.
            state.currentClassifiedAsset is AuthResult.Failure || state.startMonthClassifiedAsset is AuthResult.Failure -> {
                Toast.makeText(
                    requireContext(),
                    R.string.received_data_error_message,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun populateAssetRows(
        currentClassifiedAsset: SecuritiesClassificationModel,
        currentCashAsset: Double,
        startMonthClassifiedAsset: SecuritiesClassificationModel,
        startMonthCashAsset: Double
    ) {
        // Both lists come from the same builder, so index i names the same category in both lists
        // and in the theme, icon and color arrays.
        val currentValues = chartViewModel.buildChartValues(currentClassifiedAsset, currentCashAsset)
        val startMonthValues = chartViewModel.buildChartValues(startMonthClassifiedAsset, startMonthCashAsset)
        // Categories whose current value is zero get no row, whatever their start-month value was.
        val zeroIndices = chartViewModel.findZeroValueIndices(currentValues)
        val theme = resources.getStringArray(R.array.security_color_theme_titles)
        val icons = resources.obtainTypedArray(R.array.security_color_theme_icons)
        val dataColors = resources.obtainTypedArray(R.array.material_colors)
        // The list is cleared first, so each successful emission replaces the rows in
        // footerLayout.
        binding.footerLayout.removeAllViews()
        for (i in currentValues.indices) {
            if (i !in zeroIndices) {
                val row = app.binding.ItemHeaderBinding.inflate(
                    LayoutInflater.from(requireContext()),
                    binding.footerLayout,
                    false
                )
                row.icon.setImageDrawable(icons.getDrawable(i))
                // Tints each icon with the color at the same index; a missing entry falls back to
                // 0.
                row.icon.setColorFilter(dataColors.getColor(i, 0))
                row.subtitle.text = theme[i]
                row.label.text = moneyFormatter.formatWithSymbol(currentValues[i].toDouble())
                // Gets a pair from both totals and this category's two values; a start list
                // shorter than the current list counts the missing value as 0.
                val percentages = chartViewModel.computePercentages(
                    currentValues.sum(), startMonthValues.sum(),
                    currentValues[i], startMonthValues.getOrElse(i) { 0L }
                )
                // Each number is shown with one decimal through formatPercent, with Locale.US
                // forcing a dot, so 12.345 becomes "12.3".
                row.value.text = getString(
                    R.string.percentage_difference_rounded,
                    formatPercent(percentages.first.toFloat().toDouble()),
                    formatPercent(percentages.second.toFloat().toDouble())
                )
                binding.footerLayout.addView(row.root)
            }
        }
        // TypedArrays must be recycled after use; both are released once all rows are built.
        icons.recycle()
        dataColors.recycle()
    }

    private fun drawPieChart(classificationModel: SecuritiesClassificationModel, cashAsset: Double) {
        val values = ArrayList<PieEntry>()

        val theme = resources.getStringArray(R.array.security_color_theme_titles)
        val themeList = theme.toList()

        // The total is the first classification value plus the cash truncated to Long; for
        // example, 500000 and 1234.9 give 501234.
        val totalAsset = (classificationModel.values.firstOrNull()?.value ?: 0L) + cashAsset.toLong()

        // Only slices that isAboveThreshold accepts against the total get their theme title; the
        // others get an empty label.
        chartViewModel.buildChartValues(classificationModel, cashAsset).forEachIndexed { idx, longValue ->
            val displayText =
                if (chartViewModel.isAboveThreshold(totalAsset, longValue)) themeList[idx] else ""
            values.add(PieEntry(longValue.toFloat(), displayText))
        }

        val dataSet = PieDataSet(values, "securities").apply {
            // Slice colors come from material_colors by index, matching the tints on the row
            // icons.
            val table = resources.getIntArray(R.array.material_colors)
            colors = table.toList()
        }
        val data = PieData(dataSet).apply {
            setDrawValues(false)
        }

        // グラフの表示設定
        binding.pieChart.apply {
            ChartHelper.stylePieChart(requireContext(), this)
            setEntryLabelColor(R.color.white)
            setData(data)
            // Forces a redraw so the new data appears immediately.
            invalidate() // refresh
        }
    }

    private fun bindReviewMonth() {
        binding.labelText.text = getString(
            R.string.header_current_month,
            DateTime.parse(reviewTargetMonth).monthOfYear().get().toString()
        )
    }

    private fun bindTotalAsset(classificationModel: SecuritiesClassificationModel, cashAsset: Double) {
        // Uses the same total formula as drawPieChart, so the amount text matches the chart's
        // total.
        val totalAsset = (classificationModel.values.firstOrNull()?.value ?: 0L) + cashAsset.toLong()
        binding.amountText.text = moneyFormatter.formatWithSymbol(totalAsset.toDouble())
    }

    // ---------- ユーティリティ ----------
    private fun formatPercent(rate: Double): String =
        String.format(Locale.US, "%.1f", rate)

    private fun createNavigator(): ContextHelper = ContextHelper(requireContext())

    private fun createChartFactory(): ViewModelProvider.Factory {
        val app = requireActivity().application as ZaimApplication
        return MainViewModelFactory.getInstance3(app)
    }

    private fun createReviewFactory(): ViewModelProvider.Factory {
        val app = requireActivity().application as ZaimApplication
        return MainViewModelFactory.getInstance3(app)
    }

    private fun createMoneyFormatter(): CurrencyFormatter =
        CurrencyFormatter.getInstance(requireContext())

    /**
     * クリックリスナーセットアップ
     */
    private fun setupClickListeners() {
        // Tapping valueText opens a help page through the navigator.
        binding.valueText.setOnClickListener { view -> onInfoClicked(view) }
    }

    // ---------- イベント ----------
    private fun onInfoClicked(view: View) {
        // The help URL is a fixed constant, not built from the course or the month.
        val uri = Constants.question1044Url
        navigator.openUrl(uri)
    }

    companion object {
        private const val REVIEW_TARGET_MONTH = "review_target_month"
        private const val COURSE = "course"

        /**
         * This is the only place that supplies both arguments that onViewCreated force-unwraps;
         * the course travels as a Serializable.
         */
        fun newInstance(reviewTargetMonth: String, course: CourseModel): AssetReviewFragment {
            return AssetReviewFragment().apply {
                arguments = Bundle().apply {
                    putString(REVIEW_TARGET_MONTH, reviewTargetMonth)
                    putSerializable(COURSE, course)
                }
            }
        }
    }
}
