package ui.share.binding

import android.content.Context
import android.view.View
import android.widget.TextView
import app.binding.StatsBinding
import app.model.DetailItem
import app.model.ShareSummary
import app.money.CurrencyFormatter

/*
 * What the securities rows read off a security's profit row (DetailItem) and its holding
 * (ShareSummary), under the names the row bindings use.
 */

/** The profit row's visibility (View.VISIBLE or View.GONE). */
fun DetailItem.visibility(): Int = visibility

/** The profit with its rate, e.g. "+¥1,000 (+5.3%)"; empty when there is none to show. */
fun DetailItem.displayName(context: Context): String =
    if (visibility == View.VISIBLE) "${getDetail(context)} $profitRate" else ""

/** The profit, whose sign gives the row its colour. */
fun DetailItem.quantity(): Long = profit

fun DetailItem.averageCost(): Long? = cost

fun DetailItem.averageCostText(context: Context): String? = getCondition(context)

/** The value of one share with the currency symbol; null when not known. */
fun ShareSummary.unitValueText(context: Context): String? =
    unitValue?.let { CurrencyFormatter.getInstance(context).formatWithSymbol(it.toDouble()) }

/** The number of shares held; null when not known. */
fun ShareSummary.securitiesAmount(): Long? = shares

/* The stats panel's value and count lines under the names the row binding writes. */
val StatsBinding.unitValueText: TextView get() = valueText
val StatsBinding.securitiesAmountText: TextView get() = countText
