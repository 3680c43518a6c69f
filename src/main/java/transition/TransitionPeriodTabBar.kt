/*
 * Renders one pill-shaped tab for each TransitionPeriod entry in a centred row. Taps are reported
 * through onChange, and the caller passes the result back as selectedPeriod. The selected tab gets
 * the accent background unless the user is not premium and the period is not MONTH; in that case
 * it gets the locked background. Every period except MONTH also shows a small premium or locked
 * icon before its label.
 */
package transition

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.DrawableR
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.ui.point.transition.TransitionPeriod

@Composable
fun TransitionPeriodTabBar(
    modifier: Modifier = Modifier,
    isPremium: Boolean,
    selectedPeriod: TransitionPeriod,
    onChange: (TransitionPeriod) -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TransitionPeriod.entries.forEach{ e ->
            val isSelected = selectedPeriod == e
            val bgColor = when(isSelected) {
                // MONTH counts as unlocked for everyone, so a selected MONTH tab uses the accent
                // colour even without premium.
                true -> when (isPremium || e == TransitionPeriod.MONTH) {
                    true -> ThemeAccessor.colors.accent()
                    else -> ColorPalette.lockedSelectedBackground()
                }
                else -> ColorPalette.unselectedBackground()
            }
            Row(
                modifier = Modifier
                    .height(32.dp)
                    .background(bgColor, shape = RoundedCornerShape(18.dp))
                    .clip(shape = RoundedCornerShape(18.dp))
                    .clickable { onChange(e) }
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is resolved before the MONTH check, as it is only drawn for the other periods
                val icon = when (isPremium) {
                    true -> DrawableR.ic_period_premium
                    else -> DrawableR.ic_period_locked
                }
                val painter = painterResource(icon)
                if (e != TransitionPeriod.MONTH) {
                    Icon(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = when (isSelected) {
                            // The tint follows only the selection, not premium status, so locked
                            // and premium icons share the same colours.
                            true -> ColorPalette.selectedContent()
                            else -> ColorPalette.unselectedContent()
                        },
                    )
                    // The 4dp gap between icon and label exists only when the icon is drawn;
                    // MONTH's label starts right after the padding.
                    Spacer(modifier = Modifier.width(4.dp))
                }
                Text(
                    text = stringResource(e.labelResId),
                    color = if (isSelected) ColorPalette.selectedContent() else ColorPalette.unselectedContent(),
                    style = ThemeAccessor.typography.label(),
                )
            }
        }
    }
}
