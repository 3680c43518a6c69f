/*
 * Renders one row of a card payment schedule: the account icon, then the account name and
 * formatted payment date stacked in a column, then the amount aligned to the right. The name
 * column and the amount share the width left after the icon in a 0.6 to 0.4 ratio. When isEmpty is
 * true, a fixed placeholder replaces the formatted amount. Tapping anywhere in the row calls
 * onClick.
 */
package ui.balance.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.money.CurrencyFormatter
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import payments.CardPaymentSchedule
import ui.component.AutoSizeRange
import ui.component.AccountIcon
import ui.component.AutoSizeText

/**
 * All the displayed data comes from item. The isEmpty flag only changes how the amount is shown.
 */
@Composable
fun CardPaymentScheduleTile(
    item: CardPaymentSchedule,
    isEmpty: Boolean,
    onClick:()->Unit,
    modifier: Modifier = Modifier
) {

    val context = LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(context)

    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(
                vertical = 8.dp,
                horizontal = 16.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is given the account's icon URL, and its name parameter receives the item's
        // accountIconColor value.
        AccountIcon(
            modifier = Modifier.size(24.dp),
            iconUrl = item.accountIconUrl,
            name = item.accountIconColor
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The weights split only the width left after the 24dp icon and 8dp spacer. For example,
        // with 300dp of content width, 268dp remain, giving about 160.8dp to this column and
        // 107.2dp to the amount.
        Column(
            modifier = Modifier.weight(0.6f),
        ) {
            // A null account name becomes an empty line, which keeps the column height stable. A
            // long name is cut to one line with an ellipsis.
            Text(
                text = item.accountName ?: "",
                color = ColorPalette.bodyText,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ThemeAccessor.typography.caption
            )
            Spacer(Modifier.height(4.dp))
            // The date pattern comes from string resources, so its form can differ by locale, and
            // it is handed to paymentDate.toString.
            Text(
                text = stringResource(ResourceIds2.paymentDateFormat)
                    .let { format ->
                        item.paymentDate.toString(format)
                    },
                color = ColorPalette.subText,
                style = ThemeAccessor.typography.caption
            )
        }

        // The amount is converted to Double before formatting, and its text starts from 15.sp
        // within the given range.
        AutoSizeText(
            text = if (isEmpty) {
                stringResource(ResourceIds2.cardPaymentEmptyAmount)
            } else {
                currencyFormatter.formatWithSymbolScaled(item.amount.toDouble())
            },
            modifier = Modifier
                .weight(0.4f),
            color = ColorPalette.bodyText,
            style = ThemeAccessor.typography.headline,
            textAlign = TextAlign.End,
            size = AutoSizeRange(15.sp, 1.sp),
        )
    }
}
