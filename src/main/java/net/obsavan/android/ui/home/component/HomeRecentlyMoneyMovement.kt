/*
 * Builds the home screen section that shows recent money movement: a title row with a menu icon, a
 * monthly balance chart, a grid of trend cards and a manual update button, stacked in one column.
 * HomeRecentlyMoneyMovement is the only public entry point. It passes the balance and pie entries
 * to HomeMonthlyBalance and the trends to HomeCards. HomeCards lays the trends out two per row and
 * sends each HomeMoneyTrend subtype to its own private card composable. Every tap handler on a
 * card first logs an analytics event picked by card type, then forwards the tapped trend to
 * onCardClick.
 */
package net.obsavan.android.ui.home.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import home.component.HomeManualUpdateButtonData
import home.component.HomeManualUpdateButton
import home.component.HomeMonthlyBalance
import home.component.PieChartEntry
import home.component.homeActionCard
import home.component.homeCard
import app.analytics.LocalAnalytics
import app.money.CurrencyFormatter
import app.res.IdIds
import app.res.AppResourceIds.ResourceIds2
import app.res.ResourceIdsRange
import theme.AppTheme
import app.theme.ColorPalette
import theme.getPaletteLight
import home.analytics.logMenuTap
import home.analytics.logMonthlyHistoryCountTap
import home.analytics.logMonthlyPaymentTotalTap
import home.analytics.logPayDayTap
import home.analytics.logUnreadHistoryEmptyTap
import home.analytics.logUnreadHistoryTap
import app.storage.UiUtils

/**
 * Shows the number of days until payday when days is known; when days is null it shows an action
 * card instead of a count.
 */
@Composable
private fun PaydayCountCard(
        data: HomeMoneyTrend.PaydayCount,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
) {
    if (data.days != null) {
        // Branches are checked in order, so days = 0 gets the today text, days = 2 gets paydaySoon
        // and days = 10 gets paydayDays with 10 as its format argument.
        val description = when {
            data.days == 0 -> stringResource(ResourceIds2.paydayToday)
            data.days <= 3 -> stringResource(ResourceIds2.paydaySoon, data.days)
            else -> stringResource(ResourceIds2.paydayDays, data.days)
        }
        homeCard(
                iconRes = IdIds.paydayIcon,
                iconTint = getPaletteLight().iconBackground(),
                title = stringResource(ResourceIds2.paydayTitle),
                content = description,
                modifier = modifier,
                onClick = onClick,
        )
    } else {
        homeActionCard(
                iconRes = IdIds.paydayIcon,
                action = stringResource(ResourceIds2.paydayActionValue),
                title = stringResource(ResourceIds2.paydayActionTitle),
                modifier = modifier,
                onClick = onClick,
        )
    }
}

/**
 * Shows one category's spending for this month, with the change against the previous month as a
 * signed amount, an arrow name and a colour.
 */
@Composable
private fun PaymentCategoryCard(
        data: HomeMoneyTrend.PaymentCategory,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Keyed on context, so the formatter is fetched again only when the context changes, not on
    // every recomposition.
    val formatter = remember(context) { CurrencyFormatter.getInstance(context) }

    // Difference from the previous month; null when there is no previous amount
    val compare = remember(data.thisMonthAmount, data.beforeMonthAmount) {
        // For example, thisMonthAmount 12000 and beforeMonthAmount 15000 give compare = -3000.
        data.beforeMonthAmount?.let { data.thisMonthAmount - it }
    }
    // Chooses the comparison text and an optional arrow name together. A null compare reuses the
    // same-amount string with a literal "--" in place of a formatted figure.
    val (message, arrow) = when {
        compare == null -> {
            stringResource(
                id = ResourceIds2.compareSameAmount, "--"
            ) to null
        }
        // This is exact Double equality, so only a difference of exactly zero counts as unchanged.
        // Any other value falls through to the down or up branch.
        compare == 0.0 -> {
            stringResource(
                    id = ResourceIds2.compareSameAmount,
                    formatter.formatWithSymbolHalfUp(compare),
            ) to null
        }
        // With compare = -3000, this branch formats the value with formatSigned into
        // compareDownAmount and passes "down_arrow" as the prefix.
        compare < 0 -> {
            stringResource(
                    id = ResourceIds2.compareDownAmount,
                    formatter.formatSigned(compare),
            ) to "down_arrow"
        }
        else -> {
            stringResource(
                    id = ResourceIds2.compareUpAmount,
                    formatter.formatSigned(compare),
            ) to "up_arrow"
        }
    }
    // Follows the same branch order as the message, so the colour always agrees with the text:
    // neutral for no previous amount or zero, negative for a drop, positive for a rise.
    val amountColor = when {
        compare == null -> ColorPalette.neutralColor
        compare == 0.0 -> ColorPalette.neutralColor
        compare < 0 -> ColorPalette.negativeColor
        else -> ColorPalette.positiveColor
    }

    // The card's main content is this month's amount, while value, valueColor and prefix carry the
    // comparison. The unnamed false fills the parameter after prefix in homeCard's signature;
    // Kotlin accepts it only because every named argument before it sits in its declared position.
    homeCard(
            iconRes = UiUtils.getCategoryIconRes(context, data.categoryImage),
            iconTint = Color(UiUtils.toColorInt(data.categoryColor)),
            title = data.categoryName,
            content = formatter.formatWithSymbolHalfUp(data.thisMonthAmount),
            modifier = modifier,
            value = message,
            valueColor = amountColor,
            prefix = arrow,
            false,
            onClick = onClick,
    )
}

/**
 * Shows a count for one category, with the category name inserted into the title. The icon and
 * tint are resolved from the category image and colour string through UiUtils.
 */
@Composable
private fun DiningOutCountCard(
        data: HomeMoneyTrend.DiningOutCount,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
) {
    val context = LocalContext.current

    homeCard(
            iconRes = UiUtils.getCategoryIconRes(context, data.categoryImage),
            iconTint = Color(UiUtils.toColorInt(data.categoryColor)),
            title = stringResource(ResourceIds2.diningOutTitle, data.categoryName),
            content = stringResource(ResourceIds2.diningOutCount, data.count),
            modifier = modifier,
            onClick = onClick,
    )
}

/**
 * Shows the unread online history count when it is known. When count is null it falls back to an
 * action card that uses onlineHistoryIcon instead of unreadHistoryIcon.
 */
@Composable
private fun UnreadOnlineHistoryCountCard(
        data: HomeMoneyTrend.UnreadOnlineHistoryCount,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
) {
    if (data.count != null) {
        // The count is passed twice: once as count, to pick the locale's plural form, and once as
        // the format argument shown in the text.
        homeCard(
                iconRes = IdIds.unreadHistoryIcon,
                iconTint = ColorPalette.onlineHistoryIconColor,
                title = stringResource(ResourceIds2.unreadHistoryTitle),
                content = pluralStringResource(
                        id = ResourceIdsRange.unreadHistoryCount,
                        count = data.count,
                        data.count,
                ),
                modifier = modifier,
                onClick = onClick,
        )
    } else {
        homeActionCard(
                iconRes = IdIds.onlineHistoryIcon,
                action = stringResource(ResourceIds2.onlineHistoryActionValue),
                title = stringResource(ResourceIds2.onlineHistoryActionTitle),
                modifier = modifier,
                onClick = onClick,
        )
    }
}

/**
 * Arranges the trend cards in a grid two columns wide and wraps each card's click with the
 * analytics event for its type.
 */
@Composable
private fun HomeCards(
        trends: List<HomeMoneyTrend>,
        onCardClick: (HomeMoneyTrend) -> Unit,
        modifier: Modifier = Modifier,
) {
    // Read once here and captured by every card's click lambda below.
    val analytics = LocalAnalytics.current

    // Cards are laid out two per row
    val rows = remember(trends) { trends.chunked(2) }
    Column(
            modifier = modifier
    ) {
        // For example, 5 trends give rows of 2, 2 and 1. In the last row the single card is the
        // only weighted child, so it takes the full width.
        rows.forEachIndexed { rowIndex, rowTrends ->
            Row(
                    modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min)
            ) {
                // weight(1f) splits each row evenly between its cards. fillMaxHeight, paired with
                // the row's IntrinsicSize.Min height, stretches both cards to the height of the
                // taller one.
                rowTrends.forEachIndexed { colIndex, item ->
                    val itemModifier = Modifier
                            .fillMaxHeight()
                            .weight(1f)
                    when (item) {
                        is HomeMoneyTrend.PaymentCategory -> {
                            // Each branch logs its event before calling onCardClick, so the event
                            // is recorded even if the callback navigates away.
                            PaymentCategoryCard(
                                    data = item,
                                    onClick = {
                                        analytics.logMonthlyPaymentTotalTap()
                                        onCardClick(item)
                                    },
                                    modifier = itemModifier,
                            )
                        }
                        is HomeMoneyTrend.DiningOutCount -> {
                            DiningOutCountCard(
                                    data = item,
                                    onClick = {
                                        analytics.logMonthlyHistoryCountTap()
                                        onCardClick(item)
                                    },
                                    modifier = itemModifier,
                            )
                        }
                        is HomeMoneyTrend.UnreadOnlineHistoryCount -> {
                            // The logged event repeats the card's own null check on count, so a
                            // tap on the count card and a tap on the fallback action card are
                            // recorded as different events.
                            UnreadOnlineHistoryCountCard(
                                    data = item,
                                    onClick = {
                                        if (item.count != null) {
                                            analytics.logUnreadHistoryTap()
                                        } else {
                                            analytics.logUnreadHistoryEmptyTap()
                                        }
                                        onCardClick(item)
                                    },
                                    modifier = itemModifier,
                            )
                        }
                        is HomeMoneyTrend.PaydayCount -> {
                            PaydayCountCard(
                                    data = item,
                                    onClick = {
                                        analytics.logPayDayTap()
                                        onCardClick(item)
                                    },
                                    modifier = itemModifier,
                            )
                        }
                    }
                    // Adds a horizontal gap only between cards, never after the last card in a
                    // row.
                    if (colIndex != rowTrends.lastIndex) {
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                }
            }
            // Adds a vertical gap only between rows, so nothing trails the final row.
            if (rowIndex != rows.lastIndex) {
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}

/**
 * Public section composable. It owns no state and only wires the data and callbacks it receives
 * into its child composables.
 */
@Composable
fun HomeRecentlyMoneyMovement(
        balance: Double,
        paymentData: List<*>,
        trends: List<HomeMoneyTrend>,
        updateButtonData: HomeManualUpdateButtonData,
        onMenuClick: () -> Unit,
        onGraphClick: () -> Unit,
        onCardClick: (HomeMoneyTrend) -> Unit,
        onUpdateClick: () -> Unit,
        onAddClick: () -> Unit,
        onPremiumLPClick: () -> Unit,
        modifier: Modifier = Modifier,
) {
    val analytics = LocalAnalytics.current

    Column(
            modifier = modifier
                    .fillMaxWidth()
    ) {
        // The title takes the remaining width through weight(1f), which pushes the 24dp menu icon
        // to the end of the row.
        Row(
                modifier = Modifier.padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                    modifier = Modifier.weight(1f),
                    text = stringResource(
                            id = ResourceIds2.recentlyMoneyMovementTitle,
                    ),
                    style = AppTheme.typography.sectionTitle,
                    color = ColorPalette.titleColor,
            )
            // contentDescription is null, so accessibility services get no label for this icon.
            Icon(
                    painter = painterResource(id = IdIds.menuIcon),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                            .clickable {
                                // The event is logged before onMenuClick runs, the same order the
                                // cards use.
                                analytics.logMenuTap()
                                onMenuClick()
                            },
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        // paymentData is untyped, so filterIsInstance keeps only PieChartEntry elements and drops
        // everything else. An empty or mismatched list gives an empty chart input. onGraphClick is
        // wired to the chart's onMenuClick, not to the header menu.
        HomeMonthlyBalance(
                total = balance,
                paymentData = paymentData.filterIsInstance<PieChartEntry>(),
                onMenuClick = onGraphClick,
        )
        Spacer(modifier = Modifier.height(8.dp))
        // No modifier is passed, so the card grid uses its default Modifier inside this column.
        HomeCards(
                trends = trends,
                onCardClick = onCardClick,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The update, add and premium callbacks are passed through unchanged, with no analytics
        // logged at this level.
        HomeManualUpdateButton(
                data = updateButtonData,
                onUpdateClick = onUpdateClick,
                onAddClick = onAddClick,
                onPremiumLPClick = onPremiumLPClick,
        )
    }
}
