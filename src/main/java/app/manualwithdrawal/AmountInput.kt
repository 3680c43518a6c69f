/*
 * Draws one row with the currency symbol stacked over its code on the left and the amount as
 * large, bold, right-aligned text filling the rest of the width. The amount string is shown as
 * given and cannot be edited here; tapping it only calls onAmountClick, so the caller handles any
 * editing.
 */
package app.manualwithdrawal

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccessor
import net.obsavan.android.data.network.entity.Currency

@Composable
fun AmountInput(
    currency: Currency,
    amount: String,
    onAmountClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first, so anything it adds wraps outside the minimum height of
    // 44dp and the padding.
    Row(
        modifier = modifier
            .heightIn(
                min = 44.dp
            )
            .padding(
                horizontal = 16.dp,
                vertical = 8.dp
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The symbol and code are centred on each other, so a short symbol sits in the middle
        // above a longer code.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = currency.unitSymbol,
                style = ThemeAccessor.typography.label
            )
            Text(
                text = currency.code,
                style = ThemeAccessor.typography.caption
            )
        }
        Spacer(
            modifier = Modifier.width(
                width = 16.dp
            )
        )
        // weight(1f) gives the amount all the width left after the currency column and the 16dp
        // spacer; maxLines = 1 keeps a long amount on one line, and only this text reacts to taps.
        Text(
            modifier = Modifier
                .weight(1f)
                .clickable { onAmountClick() },
            text = amount,
            maxLines = 1,
            style = TextStyle(
                fontSize = 48.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End
            )
        )
    }
}
