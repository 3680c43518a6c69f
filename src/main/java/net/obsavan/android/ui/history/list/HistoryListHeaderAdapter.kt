/*
 * Shows the header rows above a history list, with one kind of row for each HeaderFlag subtype.
 * Each flag reports its ViewType ordinal as the RecyclerView view type. onCreateViewHolder turns
 * that number back into a ViewType to inflate the matching binding and holder, and
 * onBindViewHolder casts the flag at that position to the subtype its holder expects. setHeaders
 * and setHideFilterButton replace state and redraw every row, and the hide flag applies to all
 * search-filter rows. Clicks go to the Listener given at construction.
 */
package net.obsavan.android.ui.history.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.AccountDetailBinding
import app.binding.DetailTextBinding
import app.binding.ThumbnailCardBinding
import app.binding.TitleItemBinding
import onboarding.course.model.DetailState2
import app.money.CurrencyFormatter
import payments.CardPaymentSchedule
import res.R

class HistoryListHeaderAdapter(
    private val listener: Listener
) : RecyclerView.Adapter<HistoryListHeaderAdapter.HeaderViewHolder>() {

    /**
     * Rows in display order, replaced as a whole by setHeaders.
     */
    private var headers = listOf<HeaderFlag>()
    /**
     * Read at bind time by every search-filter row.
     */
    private var hideFilterButton = false

    /**
     * Each subtype fixes its own view type, so a flag and its holder stay matched only while each
     * ViewType creates the holder that binds that subtype.
     */
    sealed interface HeaderFlag {

        val viewType: ViewType

        data class Total(
            val total: DetailState2
        ) : HeaderFlag {
            override val viewType = ViewType.SHOW_TOTAL
        }

        data class CardWithdrawal(
            val schedule: CardPaymentSchedule,
            val withdrawalAccountId: Long
        ) : HeaderFlag {
            override val viewType = ViewType.SHOW_CARD_WITHDRAWAL
        }

        data class ShowSearchFilter(
            val text: String
        ) : HeaderFlag {
            override val viewType = ViewType.SHOW_SEARCH_FILTER
        }

        data object EmojiNotAvailable : HeaderFlag {
            override val viewType =ViewType.SHOW_NOT_AVAILABLE_EMOJI
        }
    }

    /**
     * View type codes are the ordinals, so reordering entries changes the numbers but stays
     * consistent because both directions use the ordinal.
     */
    enum class ViewType {
        SHOW_SEARCH_FILTER,
        SHOW_TOTAL,

        // 口座の引き落とし予定を表示するButton
        SHOW_CARD_WITHDRAWAL,
        SHOW_NOT_AVAILABLE_EMOJI,
        ;

        companion object {
            fun fromOrdinal(ordinal: Int): ViewType {
                // Throws NoSuchElementException when no entry has this ordinal; with four entries
                // (ordinals 0 to 3), fromOrdinal(4) fails.
                return entries.first { it.ordinal == ordinal }
            }
        }
    }

    interface Listener {

        fun onFilterClick()

        fun onViewWithdrawalAccountClick(accountId: Long)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The when is exhaustive over ViewType, so adding an entry requires a new branch here.
        return when (ViewType.fromOrdinal(viewType)) {
            ViewType.SHOW_SEARCH_FILTER -> {
                val binding = ThumbnailCardBinding.inflate(inflater, parent, false)
                SearchFilterViewHolder(binding)
            }
            ViewType.SHOW_TOTAL -> {
                val binding = DetailTextBinding.inflate(inflater, parent, false)
                TotalViewHolder(binding)
            }
            ViewType.SHOW_CARD_WITHDRAWAL -> {
                val binding = AccountDetailBinding.inflate(inflater, parent, false)
                CardWithdrawalViewHolder(binding)
            }
            ViewType.SHOW_NOT_AVAILABLE_EMOJI -> {
                val binding = TitleItemBinding.inflate(inflater, parent, false)
                EmojiNotAvailableViewHolder(binding)
            }
        }
    }

    fun setHideFilterButton(hideFilterButton: Boolean) {
        this.hideFilterButton = hideFilterButton
        // Full refresh, since the flag affects any filter row wherever it sits.
        notifyDataSetChanged()
    }

    fun setHeaders(headers: List<HeaderFlag>) {
        this.headers = headers
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return headers.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, a Total flag gives SHOW_TOTAL's ordinal, 1.
        return headers[position].viewType.ordinal
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        val current = headers[position]

        // Each cast relies on the holder having been created from this flag's viewType; a mismatch
        // throws ClassCastException.
        when (holder) {
            is SearchFilterViewHolder -> holder.bind(current as HeaderFlag.ShowSearchFilter, hideFilterButton, listener::onFilterClick)
            is TotalViewHolder -> holder.bind(current as HeaderFlag.Total)
            is CardWithdrawalViewHolder -> holder.bind(current as HeaderFlag.CardWithdrawal, listener::onViewWithdrawalAccountClick)
            is EmojiNotAvailableViewHolder -> holder.bind()
        }
    }

    class SearchFilterViewHolder(private val binding: ThumbnailCardBinding) : HeaderViewHolder(binding.root) {

        fun bind(data: HeaderFlag.ShowSearchFilter, hideFilterButton: Boolean, onClick: () -> Unit) {
            binding.titleText.text = data.text
            binding.imageView.isVisible = !hideFilterButton

            // Disabling the root and clearing its listener, not only hiding the icon, stops a
            // recycled holder from keeping a click handler from an earlier bind.
            binding.root.isEnabled = !hideFilterButton
            if (hideFilterButton) {
                binding.root.setOnClickListener(null)
            } else {
                binding.root.setOnClickListener {
                    onClick.invoke()
                }
            }
        }
    }

    class TotalViewHolder(private val binding: DetailTextBinding) : HeaderViewHolder(binding.root) {

        fun bind(data: HeaderFlag.Total) {
            // Pushes the state into the data binding and applies it at once, so the row shows the
            // new total before it is drawn.
            binding.setDetailState(data.total)
            binding.executePendingBindings()
        }
    }

    class CardWithdrawalViewHolder(private val binding: AccountDetailBinding) : HeaderViewHolder(binding.root) {

        fun bind(data: HeaderFlag.CardWithdrawal, onViewWithdrawalAccountClick: (id: Long) -> Unit) {
            val context = binding.root.context
            binding.accountIcon.also {
                it.iconUrl = data.schedule.accountIconUrl
                it.iconColor = data.schedule.accountIconColor
            }
            // The payment date is formatted with the pattern from the string resource.
            binding.valueView.text = data.schedule.paymentDate.toString(context.getString(R.string.date_format_yyyy_MM_dd))
            // The amount is converted to Double before it is passed to the formatter.
            binding.titleView.text = CurrencyFormatter.getInstance(context).formatWithSymbolScaled(data.schedule.amount.toDouble())

            // The button shows only for a positive account id; 0 or a negative id hides it, though
            // the click listener is still set.
            binding.showWithdrawalAccountBalanceButton.isVisible = (data.withdrawalAccountId > 0)
            binding.showWithdrawalAccountBalanceButton.setOnClickListener {
                onViewWithdrawalAccountClick.invoke(data.withdrawalAccountId)
            }
        }
    }

    class EmojiNotAvailableViewHolder(private val binding: TitleItemBinding) : HeaderViewHolder(binding.root) {

        /**
         * The layout is static and takes nothing from the flag.
         */
        fun bind() {
            // do nothing.
        }
    }

    /**
     * Sealed, so every holder type is declared in this adapter.
     */
    sealed class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
