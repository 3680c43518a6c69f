/*
 * Binds ShareSummary and DetailItem data onto a stats layout, like the four-row panel binders but
 * without null-based hiding. A missing securities amount shows as 0, and the amount and status
 * views follow the item's own visibility. A quantity above zero picks the positive colour; zero or
 * below picks the non-positive one.
 */
package ui.share.binding

import androidx.core.content.ContextCompat
import app.binding.StatsBinding
import app.model.DetailItem
import app.model.ShareSummary
import app.res.DrawableIds

fun StatsBinding.bindSecValue(secValue: ShareSummary) {
  unitValueText.text = secValue.unitValueText(root.context)
  securitiesAmountText.text =
      (secValue.securitiesAmount() ?: 0L).toString()
}

fun StatsBinding.bindSecurities(securities: DetailItem) {
  amountText.visibility = securities.visibility()
  statusText.visibility = securities.visibility()
  val statusColor =
      when {
        securities.quantity() > 0 -> DrawableIds.positiveColor
        else -> DrawableIds.nonPositiveColor
      }
  statusText.text = securities.displayName(root.context)
  statusText.setTextColor(ContextCompat.getColor(root.context, statusColor))
  dateText.text = securities.averageCostText(root.context)
}
