/*
 * Draws the rows of a balance list for four kinds of account: points, ordinary accounts,
 * securities and insurance. Each public composable turns its model into an icon URL, an ARGB icon
 * color, a name and a trailing slot, then passes them to AccountRow, which draws a fixed-height
 * rounded card. The card shows the icon and a one-line name on top and the slot below. Point,
 * ordinary and securities rows go through AccountAmountRow, which fills the slot with a
 * right-aligned balance colored by balanceColor; the insurance row shows a policy count instead.
 */
package ui.balance.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.money.CurrencyFormatter
import res.StringIds
import app.storage.UiUtils
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import ui.component.AccountIcon
import ui.component.AutoSizeText
import ui.component.TextSpacing
import androidx.compose.ui.text.style.TextAlign
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.InsuranceAccountModel
import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.model.SecurityModel

/**
 * When hidden, the point format string is skipped and the color is computed from 0.0, so the color
 * never shows whether the real amount is positive.
 */
@Composable
fun PointAccountItem(
    account: PointBalanceModel,
    hidden: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(context)
    val amountText =
        if (hidden) stringResource(StringIds.hiddenBalance) else stringResource(
            StringIds.pointAmountFormat,
            currencyFormatter.formatDefault(account.amount.toDouble())
        )
    val amountColor =
        if (hidden) balanceColor(0.0) else balanceColor(account.amount.toDouble())
    AccountAmountRow(
        iconUrl = PointIconUrl,
        color = ColorPalette.pointIconColor.toArgb(),
        name = account.name,
        amountText = amountText,
        amount = amountColor,
        onClick = onClick,
        modifier = modifier,
    )
}

/**
 * Three cases are checked in order: the isHide flag, then the account's own isInvisibleBalance
 * flag, then the scaled currency format with symbol. Both hiding cases also force the neutral
 * color. Example: a balance of 1200.0 with both flags false is shown formatted in the positive
 * color; with isInvisibleBalance true it shows the invisible-balance string in the neutral color.
 */
@Composable
fun AccountItem(
    account: AccountModel,
    isHide: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(context)
    val formattedBalance =
        if (isHide) stringResource(StringIds.hiddenBalance) else if (account.isInvisibleBalance) stringResource(
            StringIds.invisibleBalance
        ) else currencyFormatter.formatWithSymbolScaled(account.balance)
    val amountColor =
        if (isHide || account.isInvisibleBalance) balanceColor(0.0) else balanceColor(account.balance)

    AccountAmountRow(
        iconUrl = account.iconUrl,
        color = UiUtils.toColorInt(account.color),
        name = account.name ?: "",
        amountText = formattedBalance,
        amount = amountColor,
        onClick = onClick,
        modifier = modifier
    )
}

/**
 * The securities value is converted to Double for both formatting and coloring; hideBalance
 * replaces both with the placeholder text and the neutral color.
 */
@Composable
fun SecurityAccountItem(
    account: SecurityModel,
    hideBalance: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(context)
    val amountText = if (hideBalance) {
        stringResource(StringIds.hiddenBalance)
    } else {
        currencyFormatter.formatWithSymbolScaled(account.value.toDouble())
    }
    val amountColor = if (hideBalance) balanceColor(0.0) else balanceColor(account.value.toDouble())
    AccountAmountRow(
        iconUrl = SecurityIconUrl,
        color = account.iconColor,
        name = account.websiteName,
        amountText = amountText,
        amount = amountColor,
        onClick = onClick,
        modifier = modifier,
    )
}

/**
 * Insurance rows show no balance and take no hide flag; the trailing slot shows how many
 * insurances the model holds.
 */
@Composable
fun InsuranceAccountItem(
    account: InsuranceAccountModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    AccountRow(
        iconUrl = InsuranceIconUrl,
        color = ColorPalette.insuranceIconColor.toArgb(),
        name = account.name,
        onClick = onClick,
        modifier = modifier,
    ) {
        InsuranceCountContent(model = account)
    }
}

@Composable
private fun InsuranceCountContent(model: InsuranceAccountModel) {
    // The Row fills the height left under the name row and is arranged toward End, so the count
    // sits at the right edge. Its 8.dp end padding matches BalanceText.
    Row(
        modifier = Modifier
            .fillMaxHeight()
            .padding(end = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp, Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both texts align by baseline, so the larger titleSmall count and the smaller fixed
        // suffix share one baseline. For example, a model holding 3 insurances shows "3" followed
        // by the suffix.
        Text(
            modifier = Modifier.alignByBaseline(),
            text = model.insurances.size.toString(),
            style = ThemeAccessor.typography.titleSmall,
            color = ColorPalette.neutralColor,
        )
        Text(
            modifier = Modifier.alignByBaseline(),
            text = "件",
            style = ThemeAccessor.typography.small,
            color = ColorPalette.neutralColor,
        )
    }
}

/**
 * Shared by every row that shows an amount. The amount parameter is the text color already chosen
 * by the caller, not a number.
 */
@Composable
private fun AccountAmountRow(
    iconUrl: String?,
    color: Int,
    name: String,
    amountText: String,
    amount: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    AccountRow(
        iconUrl = iconUrl,
        color = color,
        name = name,
        onClick = onClick,
        modifier = modifier,
    ) {
        BalanceText(
            amount = amount,
            text = amountText,
        )
    }
}

@Composable
private fun BalanceText(amount: Color, text: String) {
    // AutoSizeText receives a size range of 1.sp to 20.sp and the full width minus the 8.dp end
    // padding, with end alignment and bold text.
    val textSpacing = TextSpacing(max = 20.sp, min = 1.sp)
    AutoSizeText(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(end = 8.dp),
        style = TextStyle(color = amount, fontWeight = FontWeight.Bold),
        textAlign = TextAlign.End,
        size = textSpacing,
    )
}

@Composable
private fun AccountRow(
    iconUrl: String?,
    color: Int,
    name: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The caller's modifier is applied first. The background and clip use the same 10.dp shape, so
    // the click indication stays inside the corners. clickable comes before padding, so the whole
    // 64.dp card, padding included, takes taps.
    Column(
        modifier = modifier
            .height(64.dp)
            .background(ColorPalette.palette06, RoundedCornerShape(10.dp))
            .clip(RoundedCornerShape(10.dp))
            .clickable { onClick() }
            .padding(horizontal = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A 10.dp gap sits above the icon row. The content slot goes below that row, inside what
        // is left of the 64.dp height.
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            AccountIcon(Modifier.size(24.dp), iconUrl, color)
            Spacer(modifier = Modifier.width(8.dp))
            // weight(1f) gives the name the width left after the 24.dp icon and 8.dp gap. Long
            // names are cut to one ellipsized line.
            Text(
                modifier = Modifier.weight(1f),
                text = name,
                style = ThemeAccessor.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        content()
    }
}

/**
 * Only a strictly positive amount gets the positive color. Zero, negative amounts and the 0.0
 * passed for hidden rows are neutral. Example: -50.0 is neutral, and NaN is also neutral because
 * the comparison is false.
 */
private fun balanceColor(amount: Double) =
    if (amount > 0) ColorPalette.positiveColor else ColorPalette.neutralColor

/**
 * A fixed icon shared by every point row, in place of a per-account icon URL.
 */
private const val PointIconUrl =
    "https://static.example/public/images/accounts/defaults/point.png"

/**
 * A fixed icon shared by every securities row; the color comes from each model's iconColor.
 */
private const val SecurityIconUrl =
    "https://static.example/public/images/accounts/defaults/securities.png"

/**
 * A fixed icon shared by every insurance row, drawn with the palette's insurance icon color.
 */
private const val InsuranceIconUrl =
    "https://static.example/public/images/accounts/defaults/insurance.png"
