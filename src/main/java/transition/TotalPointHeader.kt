/*
 * Shows a centered label above the total point amount. The amount is formatted with the same
 * formatter and the same format resource as the list rows, so the total and the rows read alike.
 */
package transition

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.money.CurrencyFormatter
import app.res.ResourceIds2
import app.theme.ThemeAccessor

/** 合計ポイントを表示するヘッダ部。 */
@Composable
fun TotalPointHeader(
    amount: Long,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(context)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(ResourceIds2.totalPointLabel),
            style = ThemeAccessor.typography.labelStyle(),
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text =
                stringResource(
                    ResourceIds2.pointAmountFormat,
                    currencyFormatter.formatDefault(amount.toDouble()),
                ),
            fontSize = 28.sp,
            style = ThemeAccessor.typography.amountStyle(),
        )
    }
}
