/*
 * Drives a RecyclerView analysis screen that lists account balances. When filled, it shows a
 * summary row, a pie chart, a header with the net change, one row per account and an add-account
 * footer. When empty, it shows the summary, a grey placeholder chart and an empty-state footer.
 * The `state` field decides the item count and the view type at each position, and `setAccounts`
 * copies the list, picks a selected account, recomputes the totals and refreshes the list. The
 * chart view is kept in a field when it is created, and tapping it switches between "from" and
 * "to" amounts with a shrink-and-grow animation that redraws the chart at its midpoint.
 */
package net.obsavan.android.ui.analyze.balance.account

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.money.CurrencyFormatter
import app.res.R
import app.storage.ChartHelper
import app.storage.UiUtils
import alert.ImageLoader
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.firebase.analytics.FirebaseAnalytics
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.listener.OnBalanceSwitchClickListener
import net.obsavan.android.ui.onlineaccount.OnlineAccountActivity
import net.obsavan.android.view.AddAccountActivity
import net.obsavan.android.view.RoundImageView

class AnalyzeAccountAdapter(
    private val context: Context,
    private val accountItemClickListener: OnAccountItemClickListener,
    private val balanceSwitchClickListener: OnBalanceSwitchClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set each time a summary row is inflated, so it holds the latest summary layout.
     */
    private var rootLayout: RelativeLayout? = null
    /**
     * Each account amount is cut to a Long before it is added, so 10.9 and 5.5 total 15, not 16;
     * selectedTotal follows displayMode, while fromTotal and toTotal do not.
     */
    private var selectedTotal: Long = 0
    private var fromTotal: Long = 0
    private var toTotal: Long = 0
    /**
     * Chooses which amount, from or to, feeds the chart and selectedTotal; setAccounts sets it
     * back to from.
     */
    private var displayMode = DISPLAY_MODE_FROM
    /**
     * Captured when the chart row is inflated; updateChart and animateFlip draw on this reference,
     * not on a view holder.
     */
    private var chart: PieChart? = null
    /**
     * Compared with each account's remoteId to show the selection indicator; it is 0 when the
     * account list is empty.
     */
    private var selectedAccountId: Long = 0
    private val accounts = ArrayList<AccountModel>()
    /**
     * Starts uninitialised, so getItemCount returns 0 until setEmptyState is called and the list
     * is refreshed.
     */
    private var state = ContentState.NOT_INITIALIZED

    interface OnAccountItemClickListener {
        fun onAccountItemClick(accountId: Long, accountName: String)
        fun onHeaderItemClick()
        fun onUnselectedAccountItemClick()
        fun onHiddenAccountItemClick()
    }

    /**
     * The lookup uses the overview button id; the safe cast leaves textView null if that view is
     * missing or is not a TextView.
     */
    class SummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView?

        init {
            textView = itemView.findViewById<View>(R.id.cshv_summary2_overview_imageButton) as? TextView
        }
    }

    /**
     * Also wraps the chart and add-account footer layouts; in those layouts the row ids are
     * absent, so the fields are null, and they are only bound for account rows.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val selectedIndicator: View?
        val iconView: RoundImageView?
        val nameView: TextView?
        val diffView: TextView?
        val fromAmountView: TextView?
        val toAmountView: TextView?

        init {
            selectedIndicator = itemView.findViewById(R.id.selected_indicator)
            iconView = itemView.findViewById<View>(R.id.cell_account_item_imageView) as? RoundImageView
            nameView = itemView.findViewById<View>(R.id.cell_account_item_textView) as? TextView
            diffView = itemView.findViewById<View>(R.id.cell_account_item_diff_textView) as? TextView
            fromAmountView = itemView.findViewById<View>(R.id.cell_account_item_amount_from_textView) as? TextView
            toAmountView = itemView.findViewById<View>(R.id.cell_account_item_amount_to_textView) as? TextView
        }

        /**
         * Each of these setters replaces the row's single click listener, so the one bindItem
         * calls last takes effect on a recycled row.
         */
        fun setOnAccountClickListener(listener: OnAccountItemClickListener, accountId: Long, accountName: String) {
            itemView.setOnClickListener { listener.onAccountItemClick(accountId, accountName) }
        }

        fun setOnUnselectedClickListener(listener: OnAccountItemClickListener) {
            itemView.setOnClickListener { listener.onUnselectedAccountItemClick() }
        }

        fun setOnHiddenClickListener(listener: OnAccountItemClickListener) {
            itemView.setOnClickListener { listener.onHiddenAccountItemClick() }
        }
    }

    /**
     * An empty state always has 3 rows (summary, chart, empty footer); a filled state has the
     * accounts plus 4 fixed rows, so 2 accounts give 6 rows.
     */
    override fun getItemCount(): Int {
        return when (state) {
            ContentState.NOT_INITIALIZED -> 0
            ContentState.EMPTY -> EMPTY_CONTENT_ITEM_COUNT
            ContentState.NOT_EMPTY -> accounts.size + FIXED_ITEM_COUNT
        }
    }

    /**
     * With 2 accounts, itemCount is 6: position 0 is the summary, 1 the chart, 2 the header, 3 and
     * 4 the accounts, and 5 the footer; with 0 accounts, position 3 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        // The item count is 0 here, so RecyclerView normally does not ask for any position.
        if (state == ContentState.NOT_INITIALIZED) {
            return VIEW_TYPE_ITEM
        }

        if (state == ContentState.EMPTY) {
            return when (position) {
                0 -> VIEW_TYPE_SUMMARY
                1 -> VIEW_TYPE_CHART
                else -> VIEW_TYPE_FOOTER_EMPTY
            }
        }

        // Reads getItemCount, so the footer position moves as the account list grows or shrinks.
        val itemCount = itemCount
        val lastPosition = itemCount - 1
        val itemViewType: Int
        if (position == 0) {
            itemViewType = VIEW_TYPE_SUMMARY
        } else if (position == 1) {
            itemViewType = VIEW_TYPE_CHART
        } else if (position == 2) {
            itemViewType = VIEW_TYPE_HEADER
        } else if (position == lastPosition) {
            itemViewType = VIEW_TYPE_FOOTER
        } else {
            itemViewType = VIEW_TYPE_ITEM
        }

        return itemViewType
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            VIEW_TYPE_SUMMARY -> {
                val summaryLayout = LayoutInflater.from(context).inflate(R.layout.cell_summary2, parent, false)
                // A hard cast: if the root of the summary layout is not a RelativeLayout, this
                // throws.
                rootLayout = summaryLayout as RelativeLayout
                val switchButton = summaryLayout.findViewById<CardView>(R.id.cshv_summary2_change_imageView)
                switchButton?.setOnClickListener { balanceSwitchClickListener.onBalanceSwitchClick() }

                val summaryButton = summaryLayout.findViewById<View>(R.id.cshv_summary2_overview_imageButton) as TextView
                summaryButton.text = parent.context.getString(R.string.summary_transition_text)

                val summaryHolder = SummaryViewHolder(summaryLayout)
                summaryHolder.textView?.text = context.getString(R.string.summary_transition_text)
                return summaryHolder
            }
            VIEW_TYPE_HEADER -> {
                val headerLayout = LayoutInflater.from(parent.context).inflate(R.layout.cell_tp_list_account_header, parent, false)
                return HeaderViewHolder(headerLayout)
            }
            VIEW_TYPE_CHART -> {
                val chartLayout = LayoutInflater.from(context).inflate(R.layout.cell_account_chart, parent, false)
                // The pie chart is styled once when it is created; later binds only replace its
                // data.
                chart = chartLayout.findViewById<View>(R.id.account_pieChart) as PieChart
                chart?.let { ChartHelper.stylePieChart(context, it) }
                // The chart row needs no holder fields of its own; binding it works through the
                // stored chart field.
                return ItemViewHolder(chartLayout)
            }
            VIEW_TYPE_FOOTER -> {
                val footerLayout = LayoutInflater.from(parent.context).inflate(R.layout.cell_account_add_footer, parent, false)
                val addAccountButton = footerLayout.findViewById<View>(R.id.account_add_button) as TextView
                addAccountButton.text = context.getText(R.string.zaim_hook_add_account)
                // Opens the online-account screen from the adapter's context; the empty-state
                // footer opens a different screen.
                addAccountButton.setOnClickListener { view ->
                    val addAccountIntent = OnlineAccountActivity.createIntent(context)
                    context.startActivity(addAccountIntent)
                }
                return ItemViewHolder(footerLayout)
            }
            VIEW_TYPE_FOOTER_EMPTY -> {
                val footerEmptyLayout = LayoutInflater.from(parent.context).inflate(R.layout.cell_account_empty_state, parent, false)
                return FooterViewHolder(footerEmptyLayout)
            }
        }
        // Account rows and any other view type use the account item layout
        val layout = LayoutInflater.from(context).inflate(R.layout.cell_tp_list_account_item, parent, false)
        return ItemViewHolder(layout)

    }

    /**
     * Summary and add-footer rows have no binding step, because their content and clicks are set
     * when they are created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            VIEW_TYPE_HEADER -> bindHeader(holder as HeaderViewHolder)
            VIEW_TYPE_CHART -> updateChart()
            // Account rows start after three fixed rows, so with two accounts, positions 3 and 4
            // map to indices 0 and 1.
            VIEW_TYPE_ITEM -> {
                // Account rows come after the summary, chart and header rows
                bindItem(holder as ItemViewHolder, position - 3)
            }
            VIEW_TYPE_FOOTER_EMPTY -> bindFooter(holder as FooterViewHolder)
        }
    }

    /**
     * Shows toTotal minus fromTotal, both truncated sums, so from 1000 and to 1500 show 500;
     * neither total depends on displayMode.
     */
    private fun bindHeader(holder: HeaderViewHolder) {
        val total = toTotal - fromTotal
        holder.textView?.text = CurrencyFormatter.getInstance(context).formatWithSymbolScaled(total.toDouble())
        holder.itemView.setOnClickListener { accountItemClickListener.onHeaderItemClick() }
    }

    /**
     * The empty-state view event is logged on every bind, so each refresh or re-scroll logs it
     * again; a tap opens the add-account screen and logs the connect event.
     */
    private fun bindFooter(holder: FooterViewHolder) {
        AnalyticsHelper.logAnalysisEmptyStateViewScreen(FirebaseAnalytics.getInstance(context))
        holder.titleView?.text = context.getText(R.string.analytics_account_empty_text)
        holder.actionView?.setOnClickListener {view ->
            val addAccountIntent = AddAccountActivity.createIntent(context)
            view.context.startActivity(addAccountIntent)
            AnalyticsHelper.logAnalysisEmptyStateTapConnect(FirebaseAnalytics.getInstance(view.context))
        }
    }

    /**
     * position is already an index into accounts; only the row whose remoteId equals
     * selectedAccountId shows the indicator.
     */
    private fun bindItem(holder: ItemViewHolder, position: Int) {
        val transactionPalletModel = accounts[position]
        holder.selectedIndicator?.visibility = if (transactionPalletModel.remoteId == selectedAccountId)
            View.VISIBLE
        else
            View.GONE

        ImageLoader.loadAccountIcon(context, transactionPalletModel, holder.iconView)

        holder.nameView?.text = transactionPalletModel.name

        // These rows use the amounts that include transfers, while the totals and the chart use
        // the IgnoreTransfer variants; from 3000 and to 2500 show a diff of -500, and any zero
        // amount shows "-".
        val fromAmount = transactionPalletModel.temporalFromAmount
        val toAmount = transactionPalletModel.temporalToAmount
        val diffAmount = toAmount - fromAmount

        if (holder.fromAmountView != null) {
            holder.fromAmountView!!.text = if (fromAmount == 0.0)
                DEFAULT_EMPTY_TEXT
            else
                context.getString(R.string.amount_display_from, ChartHelper.formatCurrency(context, fromAmount))
        }

        if (holder.toAmountView != null) {
            holder.toAmountView!!.text = if (toAmount == 0.0)
                DEFAULT_EMPTY_TEXT
            else
                context.getString(R.string.amount_display_to, ChartHelper.formatCurrency(context, toAmount))
        }

        holder.diffView?.text = if (diffAmount != 0.0)
            ChartHelper.formatCurrency(context, diffAmount)
        else
            DEFAULT_EMPTY_TEXT

        // Hidden takes priority over unselected; only other accounts report their id and name, and
        // a null name is sent as an empty string.
        if (transactionPalletModel.isHidden) {
            holder.setOnHiddenClickListener(accountItemClickListener)
        } else if (transactionPalletModel.isUnselected) {
            holder.setOnUnselectedClickListener(accountItemClickListener)
        } else {
            holder.setOnAccountClickListener(accountItemClickListener,
                    transactionPalletModel.remoteId,
                    transactionPalletModel.name ?: "")
        }
    }

    /**
     * Only changes the state and does not notify the RecyclerView; the new row layout appears on
     * the next refresh, such as the one setAccounts triggers.
     */
    fun setEmptyState(isEmpty: Boolean) {
        state = if (isEmpty) ContentState.EMPTY else ContentState.NOT_EMPTY
    }

    /**
     * List equality compares elements, so passing the same content again skips the reset: the mode
     * and selection stay as they are and no refresh happens.
     */
    fun setAccounts(accountList: List<AccountModel>) {
        if (accountList == accounts) {
            return
        }
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list do not change the rows.
        accounts.clear()
        accounts.addAll(accountList)
        displayMode = DISPLAY_MODE_FROM;
        // The first account becomes the selected one; an empty list gives 0.
        selectedAccountId = accountList.firstOrNull()?.remoteId ?: 0
        calculateTotals()
        notifyDataSetChanged()
    }

    /**
     * The second TextView acts as the connect button that bindFooter wires up.
     */
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView?
        val actionView: TextView?

        init {
            titleView = itemView.findViewById<View>(R.id.cell_account_empty_title_textView) as? TextView
            actionView = itemView.findViewById<View>(R.id.cell_account_empty_title_textView2) as? TextView
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView?

        init {
            textView = itemView.findViewById<View>(R.id.cell_tp_list_account_header_title) as? TextView
        }
    }

    /**
     * Only selectedTotal changes with the mode, so the header stays correct without a rebind; the
     * chart is redrawn by the animation, not by notify.
     */
    private fun toggleDisplayMode() {
        displayMode = if (displayMode == DISPLAY_MODE_FROM) DISPLAY_MODE_TO else DISPLAY_MODE_FROM
        calculateTotals()
        animateFlip()
    }

    /**
     * Shrinks the chart to 30% scale over 200 ms, redraws it in its end callback, then grows it
     * back to full size over 200 ms, so the new data appears while the chart is small.
     */
    private fun animateFlip() {
        val scaleOutAnimators = ArrayList<Animator>()
        val holderOutX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.3f)
        val holderOutY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.3f)
        val outAnimator = ObjectAnimator.ofPropertyValuesHolder(chart, holderOutX, holderOutY)
        scaleOutAnimators.add(outAnimator)

        // Built before the animation starts, but only started from the shrink animation's end
        // callback.
        val scaleInAnimators = ArrayList<Animator>()
        val holderInX = PropertyValuesHolder.ofFloat("scaleX", 0.3f, 1.0f)
        val holderInY = PropertyValuesHolder.ofFloat("scaleY", 0.3f, 1.0f)
        val inAnimator = ObjectAnimator.ofPropertyValuesHolder(chart, holderInX, holderInY)
        scaleInAnimators.add(inAnimator)

        // Only the end callback does any work; it runs the redraw and then the grow animation.
        val listener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                updateChart()
                val inAnimation = AnimatorSet()
                inAnimation.playTogether(scaleInAnimators)
                inAnimation.duration = 200
                inAnimation.start()
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        }

        val outAnimation = AnimatorSet()
        outAnimation.playTogether(scaleOutAnimators)
        outAnimation.addListener(listener)
        outAnimation.duration = 200
        outAnimation.start()
    }

    /**
     * All three totals are reset first, so repeated calls do not add to the previous sums.
     */
    private fun calculateTotals() {
        selectedTotal = 0
        fromTotal = 0
        toTotal = 0
        for (model in accounts) {
            val amount = if (displayMode == DISPLAY_MODE_FROM)
                model.temporalFromAmountIgnoreTransfer
            else
                model.temporalToAmountIgnoreTransfer
            selectedTotal += amount.toLong()

            fromTotal += model.temporalFromAmountIgnoreTransfer.toLong()
            toTotal += model.temporalToAmountIgnoreTransfer.toLong()
        }
    }

    /**
     * Clears the chart, then draws it according to state; in the uninitialised state it stays
     * cleared, and invalidate asks for a redraw.
     */
    private fun updateChart() {
        if (chart != null) {
            ChartHelper.clearPieChart(chart!!)
        }
        if (state == ContentState.EMPTY) {
            showEmptyChart()
        } else if (state == ContentState.NOT_EMPTY) {
            showAccountChart()
        }
        chart?.invalidate()
    }

    /**
     * The first pass sums every amount, including negative ones, but slices are made only for
     * positive amounts, so amounts 300 and -100 give one slice of 300 under a centre total of 200.
     */
    private fun showAccountChart() {
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        var total = 0.0
        for (model in accounts) {
            val amount = if (displayMode == DISPLAY_MODE_FROM)
                model.temporalFromAmountIgnoreTransfer
            else
                model.temporalToAmountIgnoreTransfer
            total += amount
        }

        for (model in accounts) {
            val amount = if (displayMode == DISPLAY_MODE_FROM)
                model.temporalFromAmountIgnoreTransfer
            else
                model.temporalToAmountIgnoreTransfer
            if (amount > 0) {
                val aboveThreshold = ChartHelper.isAboveThreshold(total, amount)
                var tmpName = ""
                // Only slices that ChartHelper judges large enough against the total get a label;
                // longer names keep 5 characters plus an ellipsis, so "Savings" becomes "Savin…"
                // before truncateLabel runs.
                if (aboveThreshold) {
                    tmpName = model.name ?: ""
                    if (tmpName.length > SHORT_CATEGORY_NAME_LENGTH) {
                        tmpName = tmpName.substring(0, SHORT_CATEGORY_NAME_LENGTH)
                        tmpName += "\u2026"
                    }
                }
                val label = ChartHelper.truncateLabel(tmpName)
                entries.add(PieEntry(amount.toFloat(), label))
                // Colours are added only beside an entry, so both lists stay aligned index by
                // index.
                colors.add(UiUtils.toColorInt(model.color))
            }
        }

        val dataSet = PieDataSet(entries, "")
        dataSet.setColors(colors)
        dataSet.setDrawValues(false)

        val data = PieData(dataSet)
        chart?.data = data

        val balanceLabel = context.getString(
                if (displayMode == DISPLAY_MODE_FROM)
                    R.string.pie_chart_center_from
                else
                    R.string.pie_chart_center_to)
        val formattedTotal = ChartHelper.formatCurrency(context, total)
        chart?.centerText = ChartHelper.buildPriceLabel(context, balanceLabel, formattedTotal)

        // When no amount is positive, one grey slice of value 1 fills the ring, while the centre
        // text keeps the total computed above.
        if (chart?.data?.entryCount == 0) {
            dataSet.addEntry(PieEntry(1f, ""))
            // setColor replaces the whole colour list, so the placeholder slice gets the single
            // grey colour.
            dataSet.setColor(ContextCompat.getColor(context, R.color.gray_light))
            chart?.data = PieData(dataSet)
        }

        chart?.setCenterTextColor(Color.BLACK)
        // The tap-to-toggle listener and tap highlighting are turned on each time real data is
        // drawn; showEmptyChart removes both.
        chart?.setOnClickListener { toggleDisplayMode() }
        chart?.setHighlightPerTapEnabled(true)
    }

    /**
     * Three grey slices weighted 2:1:1 (50%, 25%, 25%) form a placeholder ring; the centre shows a
     * zero amount in muted colour, and taps do nothing.
     */
    private fun showEmptyChart() {
        val emptyEntries = ArrayList<PieEntry>()
        val emptyColors = ArrayList<Int>()

        emptyEntries.add(PieEntry(2f, ""))
        emptyColors.add(ContextCompat.getColor(context, R.color.gray_divider))

        emptyEntries.add(PieEntry(1f, ""))
        emptyColors.add(ContextCompat.getColor(context, R.color.gray_divider))

        emptyEntries.add(PieEntry(1f, ""))
        emptyColors.add(ContextCompat.getColor(context, R.color.gray_divider))

        val dataSet = PieDataSet(emptyEntries, "")
        dataSet.setColors(emptyColors)
        dataSet.setDrawValues(false)

        val data = PieData(dataSet)
        chart?.data = data

        val balanceLabel = context.getString(
                if (displayMode == DISPLAY_MODE_FROM)
                    R.string.pie_chart_center_from
                else
                    R.string.pie_chart_center_to)
        val formattedAmount = ChartHelper.formatCurrency(context, 0.0)
        chart?.centerText = ChartHelper.buildPriceLabel(context, balanceLabel, formattedAmount)

        chart?.setCenterTextColor(ContextCompat.getColor(context, R.color.gray_divider))
        chart?.setOnClickListener(null)
        chart?.setHighlightPerTapEnabled(false)
    }

    private enum class ContentState {
        NOT_INITIALIZED, EMPTY, NOT_EMPTY
    }

    companion object {

        /**
         * These values are the view-type ids that getItemViewType returns and that
         * onCreateViewHolder and onBindViewHolder switch on.
         */
        private val VIEW_TYPE_SUMMARY = 0
        private val VIEW_TYPE_CHART = 1
        private val VIEW_TYPE_HEADER = 2
        private val VIEW_TYPE_ITEM = 3
        private val VIEW_TYPE_FOOTER = 4

        private val VIEW_TYPE_FOOTER_EMPTY = 5

        /**
         * The 4 fixed rows are the summary, chart, header and add footer; the 3 empty-state rows
         * are the summary, chart and empty footer.
         */
        private val FIXED_ITEM_COUNT = 4
        private val EMPTY_CONTENT_ITEM_COUNT = 3

        /**
         * The two values that displayMode alternates between when the chart is tapped.
         */
        private val DISPLAY_MODE_FROM = 0
        private val DISPLAY_MODE_TO = 1

        /**
         * Shown in place of any amount that is exactly zero.
         */
        private val DEFAULT_EMPTY_TEXT = "-"
        /**
         * The number of characters kept from an account name before the ellipsis is added to a
         * chart label.
         */
        private val SHORT_CATEGORY_NAME_LENGTH = 5
    }
}
