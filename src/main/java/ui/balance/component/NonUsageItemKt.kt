/*
 * Draws a rounded card for one non-usage account card type and reports when it is shown, tapped
 * and closed to analytics. NonUsageItem turns the type into a label and an amount string. It wraps
 * the caller's two callbacks so that each first logs an event carrying the type's account group
 * and then calls through. NonUsageItemLayout only draws the card and forwards its two clicks. The
 * show event comes from a LaunchedEffect keyed on the type, so it fires when the card enters
 * composition and again when the type changes, not on each recomposition.
 */
package ui.balance.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.analytics.AnalyticsCompositionLocal
import app.analytics.events.trackUnusedAccountGroupShow
import app.analytics.events.trackUnusedAccountGroupTap
import app.analytics.events.trackUnusedAccountGroupClose
import app.money.CurrencyFormatter
import app.res.R
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.ui.analytics.AnalyticsService
import ui.component.TextSpacing
import ui.component.AutoSizeText

/**
 * Stateless layout: it holds no state and sends no analytics, so every click reaches only the
 * lambdas it is given.
 */
@Composable
private fun NonUsageItemLayout(
    name: String,
    amount: String,
    onClick: () -> Unit,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The background and the clip use the same 10dp shape, and clickable comes after clip, so the
    // card's click area is the rounded shape. Because padding comes after clickable, the 8dp side
    // padding is still part of the click area.
    Box(
        modifier = modifier
            .background(ColorPalette.PALETTE_06(), RoundedCornerShape(10.dp))
            .clip(RoundedCornerShape(10.dp))
            .clickable { onClick() }
            .padding(horizontal = 8.dp)
    ) {
        // Main Content
        Row(
            modifier = Modifier.height(64.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Image(
                painter = painterResource(R.drawable.ic_non_usage_account),
                contentDescription = null,
                modifier = Modifier.size(44.dp)
            )
            Spacer(Modifier.width(8.dp))
            // Weight 1f gives the text column the row width left after the 44dp image and the 8dp
            // spacer, and the one-line name ellipsizes inside that width.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = name,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ThemeAccessor.typography.itemLabel
                )
                Spacer(Modifier.height(8.dp))
                AutoSizeText(
                    text = amount,
                    color = ColorPalette.TEXT_AMOUNT(),
                    style = TextStyle(fontWeight = FontWeight.Black),
                    size = TextSpacing(17.sp, 1.sp)
                )
            }
        }

        // Close Button
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 8.dp)
                .size(16.dp)
                .clickable { onCloseClick() }
                .align(Alignment.TopEnd),
            tint = ColorPalette.ICON_CLOSE()
        )
    }
}

@Composable
fun NonUsageItem(
    type: AccountModel.NonUsageAccountCardType,
    onClick: () -> Unit,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The service is read once during composition and captured by the click lambdas, since a
    // composition local cannot be read from inside a click callback.
    val analyticsService = AnalyticsCompositionLocal.current
    LaunchedEffect(type) {
        analyticsService.trackUnusedAccountGroupShow(type.accountGroup)
    }
    // Only the currency's unit symbol is used, to fill the amount template for non-point types.
    val currency = CurrencyFormatter.getInstance(LocalContext.current).currency
    // Every type except NON_USAGE_POINT gets the currency-based amount. NON_USAGE_POINT uses its
    // own string, which takes no format argument.
    val amount = if (type != AccountModel.NonUsageAccountCardType.NON_USAGE_POINT) {
        stringResource(R.string.non_usage_item_amount, currency.unitSymbol)
    } else {
        stringResource(R.string.non_usage_item_point_amount)
    }
    NonUsageItemLayout(
        name = stringResource(type.nameResId),
        amount = amount,
        onClick = {
            onClickHandler(
                analyticsService = analyticsService,
                onClick = onClick,
                type = type
            )
        },
        onCloseClick = {
            onCloseClickHandler(
                analyticsService = analyticsService,
                onCloseClick = onCloseClick,
                type = type
            )
        },
        modifier = modifier
    )
}

/**
 * The tap event is logged before the caller's onClick runs, so it is recorded whatever that
 * callback then does.
 */
private fun onClickHandler(
    analyticsService: AnalyticsService,
    type: AccountModel.NonUsageAccountCardType,
    onClick: () -> Unit
) {
    analyticsService.trackUnusedAccountGroupTap(type.accountGroup)
    onClick()
}

/**
 * Mirrors onClickHandler: the close event is logged first, then the caller's onCloseClick runs.
 */
private fun onCloseClickHandler(
    analyticsService: AnalyticsService,
    type: AccountModel.NonUsageAccountCardType,
    onCloseClick: () -> Unit
) {
    analyticsService.trackUnusedAccountGroupClose(type.accountGroup)
    onCloseClick()
}
