/*
 * Renders a collapsible card payment schedule section. A clickable header shows the total count
 * and a rotating arrow. While the section is expanded, up to three schedule tiles or an
 * empty-state message appear below the header. The caller owns the expanded flag and flips it
 * through onExpandToggle; this code only reacts by logging open or close analytics and by showing
 * or hiding the body. Item taps, the show-more click and the masking flag pass unchanged from the
 * caller down into ScheduleList.
 */
package ui.balance.component

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.analytics.AnalyticsCompositionLocal
import app.analytics.events.trackScheduledWithdrawalCloseMode
import app.analytics.events.trackScheduledWithdrawalOpenMode
import app.res.IdIds
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import payments.CardPaymentSchedule
import components.TextWideNormalButton

@Composable
fun CardPaymentScheduleView(
    items: List<CardPaymentSchedule>,
    expanded: Boolean,
    isMasked: Boolean,
    onExpandToggle: () -> Unit,
    onItemClick: (CardPaymentSchedule) -> Unit,
    onShowMoreClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val analytics = AnalyticsCompositionLocal.current

    // Keyed on expanded, the effect runs on first composition and again on every change of
    // expanded, so a section that starts collapsed logs a close event before any tap.
    LaunchedEffect(expanded) {
        when {
            expanded -> analytics.trackScheduledWithdrawalOpenMode()
            else -> analytics.trackScheduledWithdrawalCloseMode()
        }
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(ColorPalette.palette06)
    ) {
        // The header count is the full list size, not the number of tiles shown; with five
        // schedules it reads five while only three tiles appear.
        PaymentScheduleHeader(
            count = items.size,
            expanded = expanded,
            onExpandToggle = onExpandToggle
        )

        // Nothing below the header is composed while collapsed, so the list and empty state leave
        // composition entirely.
        if (expanded) {
            if (items.isNotEmpty()) {
                ScheduleList(
                    items = items,
                    isMasked = isMasked,
                    onItemClick = onItemClick,
                    onShowMoreClick = onShowMoreClick
                )
            } else {
                EmptyState()
            }
            // The bottom gap is added only while expanded, after either the list or the empty
            // message.
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

@Composable
private fun EmptyState(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(ResourceIds2.cardPaymentScheduleEmpty),
            style = ThemeAccessor.typography.body
        )
    }
}

@Composable
private fun PaymentScheduleHeader(
    count: Int,
    expanded: Boolean,
    onExpandToggle: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .clickable(onClick = onExpandToggle)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(ResourceIds2.cardPaymentScheduleCount, count),
            modifier = Modifier.weight(1f),
            style = ThemeAccessor.typography.title
        )

        // Animates between 0 and -180 degrees, so the icon turns over on expand and back on
        // collapse.
        val expandIconRotation by animateFloatAsState(
            targetValue = if (expanded) -180f else 0f,
            label = "expand_icon"
        )

        Icon(
            painter = painterResource(IdIds.icExpand),
            contentDescription = null,
            modifier = Modifier.rotate(expandIconRotation),
            tint = ColorPalette.subtleColor()
        )
    }
}

@Composable
private fun ScheduleList(
    items: List<CardPaymentSchedule>,
    isMasked: Boolean,
    onItemClick: (CardPaymentSchedule) -> Unit,
    onShowMoreClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // At most three schedules are listed; the rest are reached through the show-more button.
    val visibleItems = remember(items) { items.take(3) }

    // visibleItems is rebuilt only when a list unequal to the previous one arrives, because
    // remember is keyed on items.
    Column(modifier = modifier) {
        // Each tile receives isMasked as its isEmpty argument, and the click lambda captures the
        // item so the caller learns which schedule was tapped.
        visibleItems.forEachIndexed { index, item ->
            CardPaymentScheduleTile(
                item = item,
                isEmpty = isMasked,
                onClick = { onItemClick(item) }
            )

            // Dividers go only between tiles: with three visible items they follow indices 0 and
            // 1, and a single item gets none.
            if (index != visibleItems.lastIndex) {
                Divider(
                    modifier = Modifier.padding(start = 48.dp, end = 16.dp),
                    color = ColorPalette.subtleColor(),
                    thickness = 0.5.dp
                )
            }
        }

        // This checks the full list, so the button appears from four schedules up; with exactly
        // three, all of them fit and no button is drawn.
        if (items.size > 3) {
            // The label lambda comes from a shared object, so the same instance is passed on every
            // recomposition.
            TextWideNormalButton(
                onClick = onShowMoreClick,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                content = CardPaymentScheduleSingletons.rowButtonContent
            )
        }
    }
}
