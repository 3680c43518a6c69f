/*
 * Renders one tappable row for a point balance, with the name on the left and the formatted amount
 * and a trailing icon on the right. Tapping anywhere in the row passes the same model back through
 * onClick. The amount is formatted by a CurrencyFormatter taken from the current context and then
 * placed into a shared format string resource.
 */
package transition

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.money.CurrencyFormatter
import net.obsavan.android.data.model.PointBalanceModel
import app.res.IdIds
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor

/** ポイントの口座項目ビュー。 */
@Composable
fun PointAccountItem(
    pointBalance: PointBalanceModel,
    onClick: (PointBalanceModel) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(context)
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .heightIn(min = 44.dp)
                .clickable { onClick(pointBalance) }
                .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = pointBalance.name,
            modifier = Modifier.weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ThemeAccessor.typography.nameStyle(),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text =
                stringResource(
                    ResourceIds2.pointAmountFormat,
                    currencyFormatter.formatDefault(pointBalance.amount.toDouble()),
                ),
            style = ThemeAccessor.typography.amountStyle(),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Icon(
            painter = painterResource(IdIds.rowTrailingIcon),
            contentDescription = null,
            tint = ColorPalette.iconTint(),
        )
    }
}
