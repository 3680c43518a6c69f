package app.model

import android.content.Context
import android.view.View
import app.money.CurrencyFormatter

/**
 * One security as its profit row shows it: the value and average acquisition cost, the profit with
 * its colour and rate, and an arrow (icon: its rotation, -45 up for a gain, 45 down for a loss, 0
 * for no profit, which shows the flat mark) tinted with color. The fields are named as
 * SecurityValueMapper builds them; the getters are the ones the row and chart bindings read.
 */
data class DetailItem(
    val amount: Long,
    val cost: Long?,
    val icon: Int,
    val color: Int,
    val name: String?,
    val profit: Long,
    val profitColor: Int,
    val visibility: Int,
    val profitRate: String,
) {
    /** 0 when there is no profit to show (the flat mark), otherwise the arrow's angle. */
    fun getId(): Long = icon.toLong()

    fun getRotation(): Int = icon

    fun getTintColor(): Int = color

    /** The colour of the profit and its rate. */
    fun getTextColor(): Int = profitColor

    /** The security's value with the currency symbol. */
    fun getTitle(context: Context): String = CurrencyFormatter.getInstance(context).formatWithSymbol(amount.toDouble())

    fun getSubtitle(): String? = name

    /** The profit, signed; empty when the row shows none. */
    fun getDetail(context: Context): String =
        if (visibility == View.VISIBLE) CurrencyFormatter.getInstance(context).formatSigned(profit.toDouble()) else ""

    fun getFooter(): String = profitRate

    /** The average acquisition cost under the chart; null when it is not known. */
    fun getCondition(context: Context): String? =
        cost?.let { CurrencyFormatter.getInstance(context).formatWithSymbol(it.toDouble()) }
}
