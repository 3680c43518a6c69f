/*
 * Maps security values into summary and detail-row models for the portfolio view. toProfitRow
 * chooses one of four DetailItem shapes from the truncated profit. For nonzero profit it asks
 * profitRate for a one-decimal percentage derived from current value and profit. The row is
 * visible only when profit is nonzero, and the sign sets the icon, colors and any plus prefix on
 * the rate.
 */
package portfolio

import android.graphics.Color
import android.view.View
import app.model.DetailItem
import app.model.ShareSummary
import net.obsavan.android.data.model.SecurityValuesModel
import java.util.Locale

object SecurityValueMapper {
    /**
     * A null model yields a summary whose two fields are both null.
     */
    fun toShareSummary(model: SecurityValuesModel.SecurityValueModel?): ShareSummary =
        ShareSummary(model?.shares, model?.unitValue)

    /**
     * Null and zero profit both hide the profit row (View.GONE) with an empty rate; only their
     * color values differ.
     */
    fun toProfitRow(model: SecurityValuesModel): DetailItem {
        if (model.profit == null) {
            return DetailItem(
                amount = model.value,
                cost = model.averageAcquisitionCost,
                icon = 0,
                color = Color.BLACK,
                name = model.name,
                profit = 0L,
                profitColor = 0,
                visibility = View.GONE,
                profitRate = "",
            )
        }

        // toLong drops the fraction toward zero, so a profit such as 0.4 or -0.9 takes the zero
        // branch and hides the row.
        val profit = model.profit?.toDouble()?.toLong() ?: 0L
        if (profit == 0L) {
            return DetailItem(
                amount = model.value,
                cost = model.averageAcquisitionCost,
                icon = 0,
                color = 0,
                name = model.name,
                profit = 0L,
                profitColor = 0,
                visibility = View.GONE,
                profitRate = "",
            )
        }

        // The rate is computed from the truncated profit, not the raw value.
        val profitRate = profitRate(model.value.toDouble(), profit.toDouble())
        // Only positive profit gets an explicit plus. A negative rate already carries its minus
        // from the format.
        return if (profit > 0L) {
            DetailItem(
                amount = model.value,
                cost = model.averageAcquisitionCost,
                icon = -45,
                color = Color.parseColor("#49c54f"),
                name = model.name,
                profit = profit,
                profitColor = Color.parseColor("#49c54f"),
                visibility = View.VISIBLE,
                profitRate = "(+$profitRate%)",
            )
        } else {
            DetailItem(
                amount = model.value,
                cost = model.averageAcquisitionCost,
                icon = 45,
                color = Color.parseColor("#666666"),
                name = model.name,
                profit = profit,
                profitColor = Color.parseColor("#666666"),
                visibility = View.VISIBLE,
                profitRate = "($profitRate%)",
            )
        }
    }

    /**
     * Treats totalValue - profit as the cost basis and returns the gain over it, using Locale.US
     * for a dot decimal. Value 110 with profit 10 gives 110 / 100 * 100 - 100 = 10.0, so "10.0".
     * Value 90 with profit -10 gives "-10.0". A zero basis returns "100.0" instead of dividing by
     * zero.
     */
    fun profitRate(totalValue: Double, profit: Double): String =
        if (totalValue - profit == 0.0) {
            "100.0"
        } else {
            String.format(Locale.US, "%.1f", totalValue / (totalValue - profit) * 100 - 100)
        }
}
