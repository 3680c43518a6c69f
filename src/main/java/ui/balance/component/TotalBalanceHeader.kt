/*
 * Draws a rounded, tappable card with a total-balance title above an amount. The amount is shown
 * with a currency symbol, or as a placeholder string when hideAmount is set. The amount text is
 * given a size range of 1 to 40 sp across the full width.
 */
package ui.balance.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.money.CurrencyFormatter
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import ui.component.AutoSizeText
import ui.component.TextSpacing

@Composable
fun TotalBalanceHeader(
    amount: Double,
    hideAmount: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Looked up from the Context of the current composition.
    val formatter = CurrencyFormatter.getInstance(context)
    // When hideAmount is true the amount is never formatted, so no number reaches the text.
    val displayAmount = if (hideAmount) {
        stringResource(ResourceIds2.hiddenAmountText)
    } else {
        formatter.formatWithSymbolScaled(amount)
    }

    // Modifier order matters here: clip comes before clickable, so the click feedback stays within
    // the rounded corners, and padding comes after clickable, so the padded area is also tappable.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(ColorPalette.c06, RoundedCornerShape(10.dp))
            .clip(RoundedCornerShape(10.dp))
            .clickable { onClick() }
            .padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(ResourceIds2.totalBalanceTitle),
            style = ThemeAccessor.typography.label
        )
        Spacer(modifier = Modifier.height(4.dp))
        AutoSizeText(
            text = displayAmount,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            size = TextSpacing(max = 40.sp, min = 1.sp)
        )
    }
}
