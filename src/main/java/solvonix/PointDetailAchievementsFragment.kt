/*
 * Shows a point account's earnings as a bar chart of monthly income totals and a list of items
 * from the last 30 days, both read directly from PointHistoryViewModel when the view is set up.
 * The summary text becomes a link once the activity-level PointDetailViewModel publishes a Success
 * state. onViewCreated runs its steps in a fixed order: setupBarChart derives isEmpty from the
 * chart data, and updateHeaders and openAccountLink then read that flag. The binding exists only
 * between onCreateView and onDestroyView, and the custom tabs helper is bound in onViewCreated and
 * unbound in onDestroyView.
 */
package solvonix

import alert.ContextHelper
import alert.CustomTabsHelper
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ChartListBinding
import app.chart.AmountAxisFormatter
import app.chart.LabelAxisFormatter
import app.point.list.PointItemAdapter
import app.preferences.DateUtils
import app.res.R
import app.review.PointDetailViewModel
import app.storage.InsetsUtils
import app.storage.UiUtils
import provider.ViewModelFactoryProvider
import auth.AuthResult
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.PointAccountModel
import net.obsavan.android.view.ChartMarkerView
import net.obsavan.android.viewmodel.PointHistoryViewModel
import org.joda.time.DateTime

@StabilityInferred(parameters = 0)
class PointDetailAchievementsFragment : Fragment() {
    /**
     * Requested from the provider with the activity, while the history model below is requested
     * with this fragment itself.
     */
    private val pointAccountViewModel: PointDetailViewModel by lazy {
        ViewModelFactoryProvider.instance.forActivity(requireActivity())
            .get(PointDetailViewModel::class.java)
    }
    private val achievementViewModel: PointHistoryViewModel by lazy {
        ViewModelFactoryProvider.instance.forFragment(this)
            .get(PointHistoryViewModel::class.java)
    }
    /**
     * Held as a Lazy rather than a delegate, so callers go through value; it is first built on a
     * tap, while the fragment is attached.
     */
    private val urlOpener = lazy { ContextHelper(context) }
    /**
     * First built by the bind call in onViewCreated, so the unbind in onDestroyView reuses that
     * same instance.
     */
    private val adsController = lazy { CustomTabsHelper(requireContext()) }
    private val adapter = PointItemAdapter()
    /**
     * Stays 0 when no arguments were set, because only newInstance fills the point_id key.
     */
    private var pointId: Long = 0L
    /**
     * Resolved once on first use and needs an attached activity at that moment.
     */
    private val userId: Int by lazy { (activity?.application as ZaimApplication).currentUserId() }
    private var _binding: ChartListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Set by setupBarChart and read afterwards by updateHeaders and openAccountLink; true when the
     * largest monthly total truncates to 0.
     */
    private var isEmpty: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseCrashlytics.getInstance().log("D/PointDetailAchievementsFragment onCreate")

        arguments?.let {
            pointId = it.getLong("point_id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ChartListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Unbinds before the view and binding are released, pairing with the bind in
        // onViewCreated.
        adsController.value.unbind()
        super.onDestroyView()
        // Cleared after super so the fragment holds no view references once its view is gone.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyWindowInsetPadding()
        adsController.value.bind()
        // Must run before updateHeaders, because it computes the isEmpty value that updateHeaders
        // uses.
        setupBarChart()
        setupList()
        observeState()
        updateHeaders()
    }

    private fun applyWindowInsetPadding() {
        // Captured once so that repeated inset passes add to the layout's original padding instead
        // of stacking onto earlier results.
        val initialBottomPadding = binding.scrollView.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = InsetsUtils.systemBarsInsets(insets)
            binding.scrollView.setPadding(
                systemBars.left,
                binding.scrollView.paddingTop,
                systemBars.right,
                initialBottomPadding + systemBars.bottom
            )
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    private fun updateHeaders() = with(binding) {
        // With no earnings, the title, chart, list row and list are hidden and only the date and
        // summary texts remain, with different strings.
        titleText.isVisible = !isEmpty
        chartRow.isVisible = !isEmpty
        listRow.isVisible = !isEmpty
        itemList.isVisible = !isEmpty
        dateText.text = getString(if (isEmpty) R.string.monthly_closing_of_accounting_day else R.string.current_accounting_month)
        summaryText.text = getString(if (isEmpty) R.string.loyalty_cannot_earn else R.string.loyalty_points_earned)
    }

    private fun setupBarChart() = with(binding.chart) {
        description = Description().apply { text = "" } // 空の説明を設定
        marker = ChartMarkerView(requireContext(), R.layout.chart_marker, ChartMarkerView.MakerType.POINT_MARKER)
        setTouchEnabled(true)
        isHighlightPerTapEnabled = true
        isHighlightPerDragEnabled = false
        setDrawGridBackground(false)
        setDrawBarShadow(false)
        legend.isEnabled = false // 凡例を非表示
        setScaleEnabled(false)    // 拡大・縮小を無効化
        setPinchZoom(false)       // ピンチズームを無効化
        isDragEnabled = false

        axisRight.isEnabled = false // 右側のY軸は無効化

        this.axisLeft.apply {
            setTextColor(ContextCompat.getColor(requireContext(), R.color.secondaryTextColor))
            // 左側のY軸のグリッド線を表示し、色などを設定
            setDrawGridLines(true)  // グリッド線を有効化
            gridColor = ContextCompat.getColor(requireContext(), R.color.gridLineGrayColor)  // グリッド線の色
            enableGridDashedLine(12f, 8f, 0f)  // 点線を設定
            setGridLineWidth(1f)//グリッドの線の太さを設定
            setDrawAxisLine(false)//Y軸の線を非表示
        }

        this.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM  // X軸を下部に配置
            setTextColor(ContextCompat.getColor(requireContext(), R.color.secondaryTextColor))
            // X軸の両端の余白を設定
            spaceMin = 0.3f
            spaceMax = 0.3f
            setDrawAxisLine(false)  // X軸の線を非表示にする
            // x軸のグリッドを非表示
            setDrawGridLines(false)
        }

        // Each bar's x position is the entry's place in the map's iteration order.
        val defaultBarEntriesData = toBarEntries(achievementViewModel.getIncomeByMonth(userId, pointId))
        val barData = BarData(createBarDataSet(requireContext(), defaultBarEntriesData))
        barData.barWidth = 0.5f  // バーの幅を設定
        // The largest total decides emptiness: a yMax of 0.4 truncates to 0 and counts as empty,
        // while 1200.7 becomes 1200 and does not.
        this@PointDetailAchievementsFragment.isEmpty = barData.yMax.toInt() == 0
        data = barData
        // Y軸の金額のフォーマットを設定
        axisLeft.valueFormatter = AmountAxisFormatter(requireContext())

        // X軸の月ラベルのフォーマットを設定
        val monthLabels = achievementViewModel.getMonthLabels(requireContext())
        // Labels are matched to bars by the same index that toBarEntries assigns as x.
        xAxis.valueFormatter = LabelAxisFormatter(monthLabels)
        // X軸のラベル間隔を固定
        this.xAxis.setGranularityEnabled(true)

        // グラフを再描画する
        invalidate()
    }

    private fun setupList() = with(binding) {
        itemList.layoutManager = LinearLayoutManager(context)
        itemList.adapter = adapter
        // The window runs from 30 days before now up to now, with both ends converted to the same
        // short string form.
        val startDate = DateUtils.convertTimeToShortString(DateTime().minusDays(30).toDate().time)
        val endDate = DateUtils.convertTimeToShortString(System.currentTimeMillis())
        val items = achievementViewModel.getItemsByDates(userId, pointId, startDate, endDate)
        adapter.submitList(items)
    }

    private fun createBarDataSet(
        context: Context, barEntries: List<BarEntry>
    ): BarDataSet {
        val barDataSet = BarDataSet(barEntries, "")  // ラベルなしでデータセットを作成
        val textColor = ContextCompat.getColor(context, UiUtils.getThemeResourceId(context, R.attr.colorTextSecondary))
        barDataSet.setDrawValues(false)  // 値の表示を無効化
        barDataSet.valueTextSize = 10f  // データラベルのテキストサイズを設定
        barDataSet.valueTextColor = textColor  // データラベルの色を設定
        // バーの色を設定 (先頭のバーのみ灰色、残りはテキスト色)
        val colors = mutableListOf<Int>().apply {
            // Thirteen colors in all: the first bar is gray and the next twelve use the text
            // color; the library cycles through the list by index if there are more bars.
            add(ContextCompat.getColor(context, R.color.gridLineGrayColor))
            repeat(12) {
                add(textColor)
            }
        }
        barDataSet.setColors(colors)
        barDataSet.axisDependency = YAxis.AxisDependency.LEFT // バーは左側の軸に依存
        return barDataSet
    }

    // 月ごとの履歴を合計し、順番どおりにバーのエントリへ変換する
    private fun toBarEntries(historiesByMonth: Map<String, List<Long>>): List<BarEntry> {
        // Each month's values are summed as Long and then converted to Float, so an entry at
        // position 0 holding [100, 250] becomes a bar at x 0 with height 350, and an empty list
        // gives a height of 0; the map key is kept as the entry's data.
        val barEntries = historiesByMonth.entries.mapIndexed { index, entry ->
            BarEntry(index.toFloat(), entry.value.sum().toFloat()).apply { data = entry.key }
        }
        return barEntries
    }

    private fun observeState() {
        // Tied to the view lifecycle, so no updates arrive after onDestroyView clears the binding.
        pointAccountViewModel.pointDetailLiveData.observe(viewLifecycleOwner) {
            handleState(it)
        }
    }

    private fun handleState(state: AuthResult){
        // Each Success replaces the previous click listener, while any other state leaves an
        // existing listener in place.
        when (state) {
            is AuthResult.Success<*> -> binding.summaryText.setOnClickListener { view -> openAccountLink(state, view) }
            else -> {}
        }
    }

    private fun openAccountLink(state: AuthResult.Success<*>, view: View) {
        // isEmpty is read at tap time: the FAQ URL is chosen when nothing was earned, and the
        // official URL otherwise.
        val url = if (isEmpty) (state.value as PointAccountModel).faqUrl else (state.value as PointAccountModel).officialUrl
        urlOpener.value.openUrl(adsController.value, url)
    }

    companion object {
        fun newInstance(pointId: Long): PointDetailAchievementsFragment {
            val fragment = PointDetailAchievementsFragment()
            val args = Bundle()
            // The key must match the one that onCreate reads back.
            args.putLong("point_id", pointId)
            fragment.arguments = args
            return fragment
        }
    }
}
