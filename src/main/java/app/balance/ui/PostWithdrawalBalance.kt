/*
 * Shows a balance row: a label with an optional formatted timestamp on the left, and the balance
 * as auto-sized, end-aligned currency text filling the remaining width. The timestamp pattern
 * comes from a string resource and is parsed into a Joda formatter once, and the sign of the
 * balance picks the amount color.
 */
package app.balance.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.money.CurrencyFormatter
import app.res.ResourceIds
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import ui.component.AutoSizeText
import ui.component.TextSpacing

@Composable
fun PostWithdrawalBalance(
    modifier: Modifier = Modifier,
    balance: Double,
    time: DateTime?,
) {
    val context = LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(context)
    // remember has no keys, so the pattern string is read and parsed only when this call first
    // enters the composition, and the same formatter is reused on every recomposition.
    val dateFormatter = remember { DateTimeFormat.forPattern(context.getString(ResourceIds.Vk)) }
    Row(
        modifier = modifier.padding(horizontal = 8.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column {
            Text(
                text = stringResource(ResourceIds.A2),
                style = ThemeAccessor.typography.label,
            )
            // With a null time both the spacer and the date text are skipped, so the label stands
            // alone with no trailing gap.
            if (time != null) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = time.toString(dateFormatter),
                    color = ColorPalette.palette03,
                    style = ThemeAccessor.typography.body,
                )
            }
        }
        // weight(1f) gives the amount all the width the label column leaves. Zero counts as
        // non-negative: 0.0 is drawn in palette01, while -1.0 is drawn in palette02.
        AutoSizeText(
            modifier = Modifier.weight(1f),
            text = currencyFormatter.formatWithSymbolAndExcludeFloat(balance),
            style = ThemeAccessor.typography.headline,
            textAlign = TextAlign.End,
            size = TextSpacing(20.sp, 1.sp),
            color = if (balance >= 0) ColorPalette.palette01 else ColorPalette.palette02,
        )
    }
}
