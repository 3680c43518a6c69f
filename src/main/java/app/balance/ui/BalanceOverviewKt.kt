/*
 * Draws a one-row balance summary. A label column sits on the left, with an optional last-update
 * caption under the label, and the formatted amount fills the remaining width on the right. The
 * currency formatter and the date formatter are held with remember keyed on the Context, so
 * recomposition reuses them and they are rebuilt only when the Context changes.
 */
package app.balance.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import ui.component.AutoSizeText
import ui.component.TextSpacing
import app.money.CurrencyFormatter
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun BalanceOverview(
    modifier: Modifier = Modifier,
    lastUpdatedDateTime: DateTime?,
    withdrawalAmount : Double,
) {
    val context = LocalContext.current
    val formatter = remember(context) { CurrencyFormatter.getInstance(context) }
    val withdrawalDatetimeFormatter = remember(context) {
        // The Joda pattern comes from a string resource, so the date layout can differ per locale;
        // an invalid pattern makes forPattern throw on first composition.
        DateTimeFormat.forPattern(context.getString(R.string.balance_screen_withdrawal_datetime_format))
    }

    Row(
        modifier = modifier.padding(horizontal = 8.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Text(
                text = stringResource(R.string.balance_screen_balance_label),
                style = ThemeAccessor.typography.label
            )

            // A null timestamp drops the caption row entirely rather than showing a placeholder,
            // leaving only the label in the column.
            if (lastUpdatedDateTime != null) {
                // The formatted date fills the format argument of the caption string resource.
                val text = stringResource(R.string.balance_screen_last_withdrawal_date, lastUpdatedDateTime.toString(withdrawalDatetimeFormatter))
                Text(
                    text = text,
                    color = ColorPalette.secondaryText,
                    style = ThemeAccessor.typography.caption
                )
            }
        }

        val amountText = formatter.formatWithSymbolAndExcludeFloat(withdrawalAmount)
        // weight(1f) gives the amount all the width the label column leaves, and TextAlign.End
        // pins it to the right edge; TextSpacing(20.sp, 1.sp) is passed to AutoSizeText as its
        // size setting.
        AutoSizeText(
            amountText,
            Modifier.weight(1f),
            style = ThemeAccessor.typography.headline,
            textAlign = TextAlign.End,
            size = TextSpacing(20.sp, 1.sp)
        )
    }
}
