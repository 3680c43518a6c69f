/*
 * Lists card withdrawal rows, each pairing a CardPaymentSchedule with a withdrawal account id.
 * Assigning items replaces the list and refreshes every row. The view type is the ViewType
 * ordinal, which onCreateViewHolder maps back to a holder and bindItem matches to its item type.
 */
package net.obsavan.android.ui.balance.transition.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.money.CurrencyFormatter
import payments.CardPaymentSchedule
import app.binding.AccountDetailBinding
import app.res.ResourceIds2

class BalanceTransitionHeaderAdapter(
  private val onViewWithdrawalAccountClick: (Long) -> Unit
) : RecyclerView.Adapter<BalanceTransitionHeaderAdapter.BaseViewHolder>() {

  /**
   * The setter refreshes every row with notifyDataSetChanged, so items is replaced whole rather
   * than changed in place.
   */
  var items: List<Item> = emptyList()
    set(value) {
      field = value
      notifyDataSetChanged()
    }

  enum class ViewType {
    SHOW_CARD_WITHDRAWAL
    ;

    companion object {
      /**
       * Throws NoSuchElementException for an ordinal with no matching entry.
       */
      fun fromOrdinal(ordinal: Int) = entries.first { it.ordinal == ordinal }
    }
  }

  sealed interface Item {
    val viewType: ViewType
    data class CardWithdrawal(
      val schedule: CardPaymentSchedule,
      val withdrawalAccountId: Long
    ) : Item {
      override val viewType = ViewType.SHOW_CARD_WITHDRAWAL
    }
  }

  sealed class BaseViewHolder(root: View) : RecyclerView.ViewHolder(root)

  /**
   * Fills the icon, payment date and amount, and shows the withdrawal account button only for an
   * id above 0; a tap passes that id to the adapter's callback.
   */
  class CardWithdrawalViewHolder(private val binding: AccountDetailBinding) : BaseViewHolder(binding.root) {

    fun bindCard(data: Item.CardWithdrawal, onViewWithdrawalAccountClick: (Long) -> Unit) {
      val context = binding.root.context
      binding.accountIcon.iconUrl = data.schedule.accountIconUrl
      binding.accountIcon.iconColor = data.schedule.accountIconColor
      val date = data.schedule.paymentDate
      binding.valueView.text = date.toString(context.getString(ResourceIds2.paymentDateFormat))
      val amount = data.schedule.amount
      binding.titleView.text =
        CurrencyFormatter.getInstance(context).formatWithSymbolScaled(amount.toDouble())
      binding.showWithdrawalAccountBalanceButton.visibility =
        if (data.withdrawalAccountId > 0L) View.VISIBLE else View.GONE
      binding.showWithdrawalAccountBalanceButton.setOnClickListener {
        onViewWithdrawalAccountClick(data.withdrawalAccountId)
      }
    }
  }

  override fun getItemCount() = items.size

  override fun getItemViewType(position: Int) = items[position].viewType.ordinal

  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) = bindItem(holder, position)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    val layoutInflater = LayoutInflater.from(parent.context)
    return when (ViewType.fromOrdinal(viewType)) {
      ViewType.SHOW_CARD_WITHDRAWAL -> {
        val binding = AccountDetailBinding.inflate(layoutInflater, parent, false)
        CardWithdrawalViewHolder(binding)
      }
    }
  }

  /**
   * The when over the sealed holder needs no else branch; the cast relies on the item at this
   * position matching the holder type chosen from its view type.
   */
  private fun bindItem(holder: BaseViewHolder, position: Int) = when (holder) {
    is CardWithdrawalViewHolder -> holder.bindCard(
      items[position] as Item.CardWithdrawal,
      onViewWithdrawalAccountClick,
    )
  }
}
