/*
 * Draws a full-width card with a rounded background that holds two or three tappable rows, each an
 * icon followed by a label. The first and last rows are always present, and the middle row is
 * added only when showSort is true. Each row passes its tap straight to the callback it was given,
 * so this code keeps no state of its own. Every row except the last draws a thin line along its
 * bottom edge to separate it from the next.
 */
package ui.balance.component

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.IdIds
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun BalanceListFooter(
    showSort: Boolean,
    onAddAccountClick: () -> Unit,
    onSortClick: () -> Unit,
    onAddAccountGroupClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The vertical padding comes after the background, so the 8dp gap above and below the rows is
    // filled with the card colour.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(ColorPalette.palette06, RoundedCornerShape(10.dp))
            .padding(vertical = 8.dp),
    ) {
        ActionButton(
            iconRes = IdIds.ic_add_account,
            text = stringResource(id = ResourceIds2.add_account),
            onClick = onAddAccountClick,
            showDivider = true,
        )
        // When showSort is false only two rows appear, and the first still draws its line because
        // the add-group row follows it.
        if (showSort) {
            ActionButton(
                iconRes = IdIds.ic_sort,
                text = stringResource(id = ResourceIds2.fa_array_simple_sort),
                onClick = onSortClick,
                showDivider = true,
            )
        }
        // The last row passes showDivider false, so no line is drawn above the card's rounded
        // bottom.
        ActionButton(
            iconRes = IdIds.ic_add_account_group,
            text = stringResource(id = ResourceIds2.add_account_group),
            onClick = onAddAccountGroupClick,
            showDivider = false,
        )
    }
}

/**
 * Builds one row that is at least 44dp tall, and a tap anywhere across its full width runs
 * onClick.
 */
@Composable
private fun ActionButton(
    @DrawableRes iconRes: Int,
    text: String,
    onClick: () -> Unit,
    showDivider: Boolean,
    modifier: Modifier = Modifier,
) {
    // Bottom divider line, starting 44dp from the left edge
    val dividerModifier = if (showDivider) {
        // This draw is chained after the horizontal padding, so its coordinates are measured
        // inside it. The start x of 44dp matches 4dp spacer + 24dp icon + 16dp spacer, so the line
        // begins under the label and ends 8dp short of the right edge.
        Modifier.drawBehind {
            drawLine(
                color = ColorPalette.secondary(),
                start = androidx.compose.ui.geometry.Offset(
                    44.dp.toPx(),
                    size.height,
                ),
                end = androidx.compose.ui.geometry.Offset(size.width, size.height),
                strokeWidth = 0.5.dp.toPx(),
            )
        }
    } else {
        Modifier
    }
    // Clickable comes before padding so the touch area and ripple cover the padded margins. The
    // divider is drawn last, inside that padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp)
            .then(dividerModifier),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Spacer(Modifier.width(4.dp))
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = ColorPalette.secondary(),
        )
        Spacer(Modifier.width(16.dp))
        // A weight of 1f gives the label all the width left after the icon and spacers, so long
        // text wraps instead of pushing out of the row.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            style = ThemeAccessor.typography.body,
            color = ColorPalette.textPrimary(),
        )
    }
}
