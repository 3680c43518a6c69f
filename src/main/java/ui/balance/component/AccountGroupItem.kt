/*
 * Draws a tappable, rounded row for an account group, showing the group name on the left and its
 * amount on the right. The amount is either a currency string from the shared CurrencyFormatter
 * or, when the group is flagged empty, a fixed placeholder string. The caller owns both the click
 * handling and the outer modifier.
 */
package ui.balance.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.money.CurrencyFormatter
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import ui.component.AutoSizeRange
import ui.component.AutoSizeText

/**
 * The amount argument is ignored whenever isEmpty is true, so callers can pass any value for an
 * empty group.
 */
@Composable
fun AccountGroupItem(
    name: String,
    amount: Double,
    isEmpty: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The formatter is looked up from the current Android context on each recomposition, rather
    // than being held in remembered state.
    val currencyFormatter = CurrencyFormatter.getInstance(context)

    // The empty flag takes priority over the number: with isEmpty true, even a non-zero amount
    // shows the placeholder.
    val amountString = if (isEmpty) {
        stringResource(ResourceIds2.accountGroupEmptyAmount)
    } else {
        currencyFormatter.formatWithSymbolScaled(amount)
    }

    // Clipping comes before clickable so the press feedback stays inside the 10dp rounded corners,
    // and padding comes after clickable so taps on the padding still count.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .background(
                color = ColorPalette.palette06,
                shape = RoundedCornerShape(10.dp)
            )
            .clip(RoundedCornerShape(10.dp))
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val nameTextStyle = ThemeAccessor.typography.sectionTitle
        Text(
            text = name,
            color = ColorPalette.groupTitleText,
            style = nameTextStyle,
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The name has no weight, so the Row measures it first and the amount gets only the width
        // that is left. A long name therefore narrows the amount, which is passed a size range of
        // 20.sp to 1.sp.
        AutoSizeText(
            text = amountString,
            modifier = Modifier.weight(1f),
            style = TextStyle(fontWeight = FontWeight.Bold),
            textAlign = TextAlign.End,
            size = AutoSizeRange(20.sp, 1.sp),
        )
    }
}
