/*
 * Fills a four-row panel from share data. bindSecValue sets the third and fourth rows from a
 * ShareSummary, and bindSecurities sets the first and second from a DetailItem. The first, third
 * and fourth rows are hidden when their value is null. The status label is coloured by whether
 * quantity is positive.
 */
package ui.share.binding

import android.view.View
import androidx.core.content.ContextCompat
import app.binding.FourRowPanelBinding
import app.model.DetailItem
import app.model.ShareSummary
import app.res.DrawableIds

fun FourRowPanelBinding.bindSecValue(secValue: ShareSummary) {
  val context = root.context
  val unitValueText = secValue.unitValueText(context)
  fourthRow.visibility = unitValueText?.let { View.VISIBLE } ?: View.GONE
  fourthRowLabel.text = unitValueText

  thirdRow.visibility =
      secValue.securitiesAmount()?.let { View.VISIBLE } ?: View.GONE
  // The 0 fallback only fills a row that is already hidden.
  thirdRowLabel.text = (secValue.securitiesAmount() ?: 0L).toString()
}

fun FourRowPanelBinding.bindSecurities(securities: DetailItem) {
  secondRow.visibility = securities.visibility()
  secondRowLabel.text = securities.displayName(root.context)
  val statusColor = when {
    securities.quantity() > 0 -> DrawableIds.positiveColor
    else -> DrawableIds.nonPositiveColor
  }
  secondRowLabel.setTextColor(ContextCompat.getColor(root.context, statusColor))

  firstRow.visibility =
      securities.averageCost()?.let { View.VISIBLE } ?: View.GONE
  firstRowLabel.text = securities.averageCostText(root.context)
}
