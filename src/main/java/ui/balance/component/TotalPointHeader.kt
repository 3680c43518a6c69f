/*
 * Shows the total point balance as a centered, tappable card: a fixed label above and a large,
 * auto-sized value below. When pointsUnavailable is true the value is a fixed placeholder string
 * and points is ignored; otherwise points is formatted by CurrencyFormatter and inserted into a
 * format string.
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
import app.res.ResourceIds
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import ui.component.TextSpacing
import ui.component.AutoSizeText

@Composable
fun TotalPointHeader(
    points: Long,
    pointsUnavailable: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The formatter instance is looked up from the context on every recomposition rather than
    // cached with remember.
    val currencyFormatter = CurrencyFormatter.getInstance(context)

    // The availability flag is checked first, so an unavailable balance never shows a number, even
    // when points is zero or holds an old value.
    val content = if (pointsUnavailable) {
        stringResource(ResourceIds.totalPointUnavailable)
    } else {
        // formatDefault takes a Double, so the Long is converted before formatting and the
        // formatted text fills the resource's placeholder.
        stringResource(ResourceIds.totalPointFormat, currencyFormatter.formatDefault(points.toDouble()))
    }

    // As in the other banners, clip comes before clickable so the ripple follows the rounded
    // corners; the padding is narrower at the sides to leave more width for the value.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(ColorPalette.palette06, RoundedCornerShape(10.dp))
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(ResourceIds.totalPointTitle),
            style = ThemeAccessor.typography.label,
        )
        Spacer(modifier = Modifier.height(4.dp))

        // The value spans the full width and is centered; sizing is left to AutoSizeText with the
        // given TextSpacing values.
        AutoSizeText(
            text = content,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            size = TextSpacing(40.sp, 1.sp),
        )
    }
}
