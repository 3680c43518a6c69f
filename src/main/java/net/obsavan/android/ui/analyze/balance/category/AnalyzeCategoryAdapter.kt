/*
 * Feeds a RecyclerView with an income/payment analysis: a title row, a pie chart, a balance row,
 * one row per category and a closing settings row, or just a title, chart and add-account prompt
 * when there is no data. setEmpty picks which of these shapes the list takes. setCategories copies
 * the categories, sums payment and income totals, remembers the first category of each mode run
 * and re-grays income colors, then notifies the list. Binding the chart row redraws the single
 * shared PieChart from the current mode and totals, and tapping the chart flips the mode with a
 * shrink, redraw and regrow animation. Row taps are forwarded to the three listeners passed in.
 */
package net.obsavan.android.ui.analyze.balance.category

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.money.CurrencyFormatter
import app.res.R
import app.storage.ChartHelper
import app.storage.UiUtils
import app.storage.TypedArrayListCache.containsIgnoreCase
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.firebase.analytics.FirebaseAnalytics
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.listener.OnBalanceSwitchClickListener
import net.obsavan.android.listener.OnShareButtonClickListener
import net.obsavan.android.view.AddAccountActivity

class AnalyzeCategoryAdapter(
    private val context: Context,
    private val paymentItemClickListener: OnPaymentItemClickListener,
    private val balanceSwitchClickListener: OnBalanceSwitchClickListener,
    private val shareButtonClickListener: OnShareButtonClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks for row taps. onHeaderItemClick gets 0 from the payment summary row, 1 from the
     * income summary row and 2 from the balance row; hidden categories report no id or name.
     */
    interface OnPaymentItemClickListener {
        fun onPaymentItemClick(categoryId: Long, categoryName: String)
        fun onPaymentHiddenItemClick()
        fun onIncomeItemClick(categoryId: Long, categoryName: String)
        fun onIncomeHiddenItemClick()
        fun onSettingItemClick()
        fun onHeaderItemClick(type: Int)
    }

    class TitleViewHolderHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * All holder fields use as? casts, so a layout without the id, or with a view of another
         * type, leaves the field null and the bind code skips it.
         */
        val titleView: TextView? = itemView.findViewById(R.id.text_budget_balance) as? TextView
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView? = itemView.findViewById(R.id.title_total) as? TextView
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Used for category rows, the chart card and the settings row alike; for the last two most
         * of these fields simply resolve to null.
         */
        val itemLayout: RelativeLayout? = itemView.findViewById(R.id.header_layout) as? RelativeLayout
        val emptyLayout: RelativeLayout? = itemView.findViewById(R.id.header_layout_zero) as? RelativeLayout
        val modeLabel: TextView? = itemView.findViewById(R.id.header_label) as? TextView
        val totalView: TextView? = itemView.findViewById(R.id.header_total) as? TextView
        val contentLayout: RelativeLayout? = itemView.findViewById(R.id.item_layout) as? RelativeLayout
        val iconView: ImageView? = itemView.findViewById(R.id.category_image) as? ImageView
        val nameView: TextView? = itemView.findViewById(R.id.category_text) as? TextView
        val amountView: TextView? = itemView.findViewById(R.id.category_data) as? TextView
    }

    class AddAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelView: TextView? = itemView.findViewById(R.id.label_add_account) as? TextView
        val buttonView: TextView? = itemView.findViewById(R.id.button_cancel) as? TextView
    }

    /**
     * Set when the title row is created so that setHeaderButtonVisible can reach its open button
     * later; stays null until then.
     */
    private var headerLayout: RelativeLayout? = null
    /**
     * The one chart instance, assigned in onCreateViewHolder; refreshChart and the animations all
     * act on it, so a null here makes every chart call a no-op.
     */
    private var pieChart: PieChart? = null
    private var chartCard: View? = null
    var paymentTotal: Double = 0.0
        private set
    var incomeTotal: Double = 0.0
        private set
    /**
     * remoteId of the category that opens the payment run, set by computeTotals; bindItem shows
     * the payment summary above the row with this id.
     */
    private var paymentCategoryId: Long = 0
    private var incomeCategoryId: Long = 0
    private var categories: MutableList<CategoryModel> = ArrayList()
    /**
     * Either "payment" or "income"; it chooses which amounts and categories the chart shows, and
     * toggleMode flips it.
     */
    var mode: String = "payment"
        private set
    private var listState = ListState.NOT_INITIALIZED
    /**
     * Hold the entries and colors of the chart last drawn by showPieData; showEmptyPie leaves them
     * unchanged.
     */
    var pieEntries: ArrayList<PieEntry?> = ArrayList()
        private set
    var pieColors: ArrayList<Int?> = ArrayList()
        private set
    /**
     * Compared with "month" only when the title row is created, to decide whether its open button
     * shows.
     */
    var period: String = ""

    /** 既存チャートをクリアし、状態に応じて空/データのチャートを再描画する。 */
    private fun refreshChart() {
        // Clearing first keeps the old data from surviving a redraw; in NOT_INITIALIZED the chart
        // is left cleared.
        pieChart?.let { ChartHelper.clearPieChart(it) }
        when (listState) {
            ListState.EMPTY -> showEmptyPie()
            ListState.NOT_EMPTY -> showPieData()
            else -> Unit
        }
        pieChart?.invalidate()
    }

    /** 収支差額を表示し、タップでヘッダー項目クリックを通知する。 */
    private fun bindHeader(holder: TitleViewHolderHeader) {
        // Balance is income minus payment, e.g. 300000 income and 120000 payment shows 180000
        // formatted as currency.
        holder.titleView?.text = formatAmount(incomeTotal - paymentTotal)
        holder.itemView.setOnClickListener {
            paymentItemClickListener.onHeaderItemClick(2)
        }
    }

    /** ラベルのテキストを設定し、ボタンタップで AddAccountActivity へ遷移する（analytics 送信込み）。 */
    private fun bindAddAccount(holder: AddAccountViewHolder) {
        // Logs the empty-state screen every time this row is bound, including rebinds after
        // scrolling.
        FirebaseAnalytics.getInstance(context).also { AnalyticsHelper.logAnalysisEmptyStateViewScreen(it) }
        holder.labelView?.text = context.getText(R.string.analysis_empty_title)
        holder.buttonView?.setOnClickListener { view ->
            view.context.startActivity(AddAccountActivity.getIntent(view.context))
            FirebaseAnalytics.getInstance(view.context).also { AnalyticsHelper.logAnalysisEmptyStateTapConnect(it) }
        }
    }

    /** 収入カテゴリ（containsIgnoreCase に該当しないもの）の色をグレーの濃淡で採番し直す。 */
    private fun updateColors() {
        // Only income categories whose color containsIgnoreCase rejects are recolored; payment
        // colors are never touched. Since setCategories copies references, this mutates the
        // caller's model objects.
        val targetCategories = categories.filter { it.mode == "income" }.filter { !containsIgnoreCase(context, it.color) }
        val size = targetCategories.size
        targetCategories.forEachIndexed { index, category ->
            val decreasedColor = ((size - index) / size.toDouble() * 200).toInt()
            category.color = String.format(
                "#%02X%02X%02X",
                decreasedColor,
                decreasedColor,
                decreasedColor
            )
        }
    }

    /** カテゴリ行 / サマリーリンク行を切替表示。 */
    private fun bindItem(holder: ItemViewHolder, position: Int) {
        // position is already shifted by 3 in onBindViewHolder, so it indexes categories directly.
        val categoryModel = categories[position]
        val categoryAmount = if (categoryModel.isPayment()) {
            categoryModel.temporalPaid
        } else {
            categoryModel.temporalIncome
        }
        val totalAmount = if (categoryModel.isPayment()) paymentTotal else incomeTotal

        holder.iconView?.setImageResource(UiUtils.getCategoryIconRes(context, categoryModel.image))
        holder.iconView?.setColorFilter(UiUtils.toColorInt(categoryModel.color))
        holder.nameView?.text = categoryModel.name
        holder.amountView?.text = formatAmount(categoryAmount)

        // "支出" or "収入" の累計サマリーリンク行
        if (categoryModel.isPayment() && categoryModel.remoteId == paymentCategoryId ||
            categoryModel.isIncome() && categoryModel.remoteId == incomeCategoryId
        ) {
            // An empty item keeps the summary visible but swaps the category content for the
            // zero-state layout.
            if (categoryModel.isEmptyItem()) {
                holder.contentLayout?.visibility = View.GONE
                holder.emptyLayout?.visibility = View.VISIBLE
            } else {
                holder.contentLayout?.visibility = View.VISIBLE
                holder.emptyLayout?.visibility = View.GONE
            }
            holder.modeLabel?.text = when {
                categoryModel.isPayment() -> context.getString(R.string.common_payment)
                else -> context.getString(R.string.common_income)
            }
            holder.totalView?.text = formatAmount(totalAmount)
            holder.itemLayout?.visibility = View.VISIBLE
            holder.itemLayout?.setOnClickListener {
                // Sends 0 when this is the payment summary and 1 otherwise, matching the ids in
                // the listener interface.
                val headerType = if (categoryModel.remoteId == paymentCategoryId) {
                    0
                } else {
                    1
                }
                paymentItemClickListener.onHeaderItemClick(headerType)
            }
        } else {
            // All three visibilities are reset here because holders are recycled; a holder that
            // once showed a summary would otherwise keep it.
            holder.contentLayout?.visibility = View.VISIBLE
            holder.itemLayout?.visibility = View.GONE
            holder.emptyLayout?.visibility = View.GONE
        }

        // カテゴリ行タップ
        holder.contentLayout?.setOnClickListener {
            // Hidden categories call the hidden-item callbacks, which take no arguments; visible
            // ones pass remoteId and a name that falls back to "".
            if (categoryModel.isHidden()) {
                if (categoryModel.isPayment()) {
                    paymentItemClickListener.onPaymentHiddenItemClick()
                } else {
                    paymentItemClickListener.onIncomeHiddenItemClick()
                }
            } else {
                val catName = categoryModel.name ?: ""
                if (categoryModel.isPayment()) {
                    paymentItemClickListener.onPaymentItemClick(categoryModel.remoteId, catName)
                } else {
                    paymentItemClickListener.onIncomeItemClick(categoryModel.remoteId, catName)
                }
            }
        }
    }

    /** 支出/収入集計とサマリリンク対象カテゴリID保持。 */
    private fun computeTotals() {
        // Totals are reset on each call, so calling it twice gives the same result. Any mode other
        // than "payment" is counted as income.
        paymentTotal = 0.0
        incomeTotal = 0.0
        var prevMode = ""
        for (categoryModel in categories) {
            val isPayment = categoryModel.mode == "payment"
            // True while the mode is the same as the previous category's, i.e. inside a run. For
            // modes payment, payment, income the ids of items 0 and 2 are recorded; a later run of
            // the same mode would overwrite the earlier id.
            val nextMode = categoryModel.mode == prevMode
            if (isPayment) {
                paymentTotal += categoryModel.temporalPaid
                if (!nextMode) {
                    paymentCategoryId = categoryModel.remoteId
                }
            } else {
                incomeTotal += categoryModel.temporalIncome
                if (!nextMode) {
                    incomeCategoryId = categoryModel.remoteId
                }
            }
            if (!nextMode) {
                prevMode = categoryModel.mode
            }
        }
    }

    /** 支出↔収入 切替。 */
    private fun toggleMode() {
        // Unknown mode values stay unchanged, but the animation still runs.
        when (mode) {
            "payment" -> mode = "income"
            "income" -> mode = "payment"
        }
        // The mode changes at once, yet the chart is redrawn only when the shrink ends, so the old
        // data stays visible while shrinking.
        animateToggle()
    }

    /** 縮小してからチャートを再描画し、等倍へ戻すアニメーション。 */
    private fun animateToggle() {
        // Shrinks the chart to 30% over 200 ms; the matching grow animation is built now and
        // started from onAnimationEnd.
        val animations = ArrayList<Animator>()
        animations.add(
            ObjectAnimator.ofPropertyValuesHolder(
                pieChart,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.3f)
            )
        )
        val reverse = ArrayList<Animator>()
        reverse.add(
            ObjectAnimator.ofPropertyValuesHolder(
                pieChart,
                PropertyValuesHolder.ofFloat("scaleX", 0.3f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.3f, 1f)
            )
        )

        val animSet = AnimatorSet().apply {
            playTogether(animations)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationEnd(animation: Animator) {
                    // 縮小後にチャートを再描画し、拡大アニメーションを開始する
                    refreshChart()
                    AnimatorSet().apply {
                        playTogether(reverse)
                        duration = 200L
                    }.start()
                }

                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
            duration = 200L
        }
        animSet.start()
    }

    /** ラベルと金額の2行からなる中央テキストを生成する。 */
    private fun buildCenterText(generalLabel: String, totalAmount: Double): SpannableString {
        val totalText = formatAmount(totalAmount)
        val spannable = SpannableString(generalLabel + "\n" + totalText)
        // Start of the amount line: a label of length 2 gives textStart 3 (two chars plus the
        // newline), so the label is 1.2x and everything after it is 1.4x bold.
        val textStart = generalLabel.length + "\n".length
        val textEnd = spannable.length
        spannable.setSpan(RelativeSizeSpan(1.2f), 0, textStart, 0)
        spannable.setSpan(RelativeSizeSpan(1.4f), textStart, textEnd, 0)
        spannable.setSpan(StyleSpan(Typeface.BOLD), textStart, textEnd, 0)
        return spannable
    }

    /** 項目がないときのダミー項目を追加したデータを生成する。 */
    private fun createEmptyData(dataSet: PieDataSet): PieData {
        // Mutates the passed data set, adding one full-circle slice; setting color replaces the
        // per-entry color list with this single color.
        dataSet.addEntry(PieEntry(1f, ""))
        dataSet.color = ContextCompat.getColor(context, R.color.chart_unselected_color)
        return PieData(dataSet)
    }

    private fun formatAmount(amount: Double): String {
        // Every amount on screen, chart center and rows alike, goes through this formatter.
        return CurrencyFormatter.getInstance(context)
            .formatWithSymbolAndExcludeFloat(amount)
    }

    /** カテゴリごとの金額で円グラフを描画する。 */
    private fun showPieData() {
        val categoryEntries = ArrayList<PieEntry?>()
        val categoryColors = ArrayList<Int?>()
        val categoryLabels = ArrayList<String?>()

        // Uses the current mode for both the amount field and the total, so the chart always
        // matches the center text.
        val isPayment = mode == "payment"
        val total = if (isPayment) paymentTotal else incomeTotal
        for (categoryModel in categories) {
            val categoryAmount =
                if (isPayment) categoryModel.temporalPaid else categoryModel.temporalIncome
            // Skips categories of the other mode and those with zero or negative amounts, as a pie
            // cannot draw them.
            if (categoryModel.mode == mode && categoryAmount > 0) {
                var label = ""
                // Small slices get an empty label so their text does not crowd the chart; long
                // names are cut to 5 chars, e.g. "Groceries" becomes "Groce…".
                if (ChartHelper.isAboveThreshold(total, categoryAmount)) {
                    label = categoryModel.name ?: ""
                    if (label.length > 5) {
                        label = label.substring(0, 5) + "…"
                    }
                }
                categoryEntries.add(PieEntry(categoryAmount.toFloat(), label))
                categoryLabels.add(label)
                categoryColors.add(UiUtils.toColorInt(categoryModel.color))
            }
        }
        val modeLabel = if (isPayment) {
            context.getString(R.string.common_payment)
        } else {
            context.getString(R.string.common_income)
        }
        val dataSet = PieDataSet(categoryEntries, "")
        dataSet.colors = categoryColors
        dataSet.setDrawValues(false)
        pieEntries = categoryEntries
        pieColors = categoryColors
        var pieData = PieData(dataSet)
        pieChart?.data = pieData
        pieChart?.centerText = buildCenterText(modeLabel, total)
        // When no category qualified, the empty data set is replaced with a single gray
        // placeholder slice, while the center still shows the mode and its total.
        if (pieChart?.data?.entryCount == 0) {
            pieData = createEmptyData(dataSet)
            pieChart?.data = pieData
        }
        pieChart?.setCenterTextColor(Color.BLACK)
        // Tapping toggles the mode; showEmptyPie removes this listener and turns off highlighting
        // again.
        pieChart?.setOnClickListener { toggleMode() }
        pieChart?.isHighlightPerTapEnabled = true
    }

    /** データがないときのグレーの円グラフを描画する。 */
    private fun showEmptyPie() {
        val categoryEntries = ArrayList<PieEntry?>()
        val categoryColors = ArrayList<Int?>()
        val isPayment = mode == "payment"

        // Three placeholder slices in ratio 2:1:1, one half and two quarters, all in the same
        // empty-chart color.
        categoryEntries.add(PieEntry(2f, ""))
        categoryColors.add(ContextCompat.getColor(context, R.color.empty_chart_color2))
        categoryEntries.add(PieEntry(1f, ""))
        categoryColors.add(ContextCompat.getColor(context, R.color.empty_chart_color2))
        categoryEntries.add(PieEntry(1f, ""))
        categoryColors.add(ContextCompat.getColor(context, R.color.empty_chart_color2))

        val modeLabel = context.getString(
            if (isPayment) R.string.common_payment else R.string.common_income
        )
        val dataSet = PieDataSet(categoryEntries, "")
        dataSet.colors = categoryColors
        dataSet.setDrawValues(false)
        val pieData = PieData(dataSet)
        pieChart?.data = pieData

        // The center always shows a zero total here, in light gray, whatever the stored totals
        // are.
        pieChart?.centerText = buildCenterText(modeLabel, 0.0)

        pieChart?.setCenterTextColor(Color.parseColor("#dadada"))
        pieChart?.setOnClickListener(null)
        pieChart?.isHighlightPerTapEnabled = false
    }

    fun setCategories(categoryList: List<CategoryModel>) {
        // List equals compares elements, so passing equal contents returns early and skips
        // recomputing totals, colors and notifyDataSetChanged.
        if (this.categories == categoryList) return
        this.categories.clear()
        this.categories.addAll(categoryList)
        // computeTotals runs before updateColors and the notification, so bound rows and the chart
        // read current totals and colors.
        computeTotals()
        updateColors()
        notifyDataSetChanged()
    }

    /**
     * Changes the item count without notifying; calling it before setCategories lets the
     * notification there pick up the new count.
     */
    fun setEmpty(isEmpty: Boolean) {
        listState = if (isEmpty) ListState.EMPTY else ListState.NOT_EMPTY
    }

    fun setHeaderButtonVisible(visible: Boolean) {
        // Does nothing until the title row exists, and also when its layout has no open button.
        val header = headerLayout ?: return
        val button = header.findViewById<View>(R.id.open_btn)
        if (button != null) {
            button.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun getItemCount(): Int {
        return when (listState) {
            ListState.NOT_INITIALIZED -> 0
            ListState.EMPTY -> 3
            // Title, chart, balance row and settings row add 4 rows around the categories; the
            // empty state has title, chart and add-account rows.
            ListState.NOT_EMPTY -> categories.size + 4
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (listState == ListState.NOT_INITIALIZED) {
            // Never reached in practice, since getItemCount returns 0 in this state.
            return VIEW_ITEM
        }
        if (listState == ListState.EMPTY) {
            return when (position) {
                0 -> VIEW_TITLE_HEADER
                1 -> VIEW_CHART
                else -> VIEW_ADD_ACCOUNT
            }
        }
        // With 5 categories the count is 9: rows 3 to 7 are categories and row 8 is the settings
        // button.
        val lastIndex = itemCount - 1
        return when (position) {
            0 -> VIEW_TITLE_HEADER
            1 -> VIEW_CHART
            2 -> VIEW_HEADER
            lastIndex -> VIEW_BUTTON
            else -> VIEW_ITEM
        }
    }

    /** ViewType に応じてバインド処理を振り分ける。 */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Title and button rows are fully set up in onCreateViewHolder, so binding them does
        // nothing.
        when (getItemViewType(position)) {
            VIEW_TITLE_HEADER -> Unit
            VIEW_CHART -> refreshChart()
            // Subtracts the 3 leading rows (title, chart, balance) to get the category index.
            VIEW_ITEM -> bindItem(holder as ItemViewHolder, position - 3)
            VIEW_HEADER -> bindHeader(holder as TitleViewHolderHeader)
            VIEW_BUTTON -> Unit
            VIEW_ADD_ACCOUNT -> bindAddAccount(holder as AddAccountViewHolder)
        }
    }

    /** ViewType ごとにレイアウトを生成して ViewHolder を返す。 */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // タイトル行：残高切替カードと共有ボタンを設定
        if (viewType == VIEW_TITLE_HEADER) {
            // headerLayout is assigned in the first also, before the second also calls
            // setHeaderButtonVisible, which reads it; swapping them would leave the button
            // untouched.
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_category_total_head, parent, false)
                .also { headerLayout = it as RelativeLayout }
                .also { view ->
                    view.findViewById<CardView>(R.id.ballon_cardview)?.setOnClickListener {
                        balanceSwitchClickListener.onBalanceSwitchClick()
                    }
                    view.findViewById<TextView>(R.id.title_total).text =
                        parent.context.getString(R.string.time_period_monthly)
                    view.findViewById<View>(R.id.open_btn)?.also { button ->
                        setHeaderButtonVisible(period == "month")
                        button.setOnClickListener {
                            shareButtonClickListener.onShareButtonClicked()
                        }
                    }
                }
            // Wraps the same view just stored in headerLayout, whose title is set to the monthly
            // label again.
            val titleVh = TitleViewHolder(headerLayout!!)
            titleVh.titleView?.text = context.getString(R.string.time_period_monthly)
            return titleVh
        }
        // 円グラフ
        if (viewType == VIEW_CHART) {
            chartCard = LayoutInflater.from(parent.context).inflate(R.layout.card_chart, parent, false)
            // Every chart-row creation replaces the shared pieChart with a new one, so only the
            // newest card is redrawn by refreshChart.
            pieChart = chartCard?.findViewById<View>(R.id.pie_chart) as PieChart
            pieChart?.let { ChartHelper.stylePieChart(context, it) }
            val chartVh = chartCard?.let { ItemViewHolder(it) }
            if (chartVh != null) return chartVh
        }
        // 収支差額
        if (viewType == VIEW_HEADER) {
            // Uses TitleViewHolderHeader, which bindHeader fills with the balance and its click
            // handler.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_total_body, parent, false)
            return TitleViewHolderHeader(view)
        }
        // 設定ボタン
        if (viewType == VIEW_BUTTON) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category2, parent, false)
            val settingTextView = view.findViewById<TextView>(R.id.settings_textview)
            // The settings row is wired once here and never rebound, since onBindViewHolder skips
            // VIEW_BUTTON.
            settingTextView.text = context.getText(R.string.common_settings)
            settingTextView.setOnClickListener {
                paymentItemClickListener.onSettingItemClick()
            }
            return ItemViewHolder(view)
        }
        if (viewType == VIEW_ADD_ACCOUNT) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_add_account_empty,
                parent,
                false
            )
            return AddAccountViewHolder(view)
        }
        // Any other type, VIEW_ITEM included, falls through to a category row.
        val contentView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_category_total,
            parent,
            false
        )
        return ItemViewHolder(contentView)
    }

    companion object {
        /**
         * View type ids; they drive both getItemViewType and the branches in onCreateViewHolder
         * and onBindViewHolder.
         */
        private const val VIEW_TITLE_HEADER = 0
        private const val VIEW_CHART = 1
        private const val VIEW_HEADER = 2
        private const val VIEW_ITEM = 3
        private const val VIEW_BUTTON = 4
        private const val VIEW_ADD_ACCOUNT = 5

        /**
         * Starts at NOT_INITIALIZED, which shows no rows until setEmpty is called.
         */
        private enum class ListState { NOT_INITIALIZED, EMPTY, NOT_EMPTY }
    }
}
