/*
 * Exposes the pair total balance coach mark's bubble text as a BoxScope lambda, so it can be
 * passed where a Box-scoped slot is expected.
 */
package share.top.component

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import app.res.ResourceIds2

@Composable
private fun BoxScope.bubbleContent() {
	// The text is padded 16dp on every side, colored with getPalette06 and styled with the theme's
	// body typography.
	Text(
		text = stringResource(
			ResourceIds2.pairTotalBalanceCoachMark
		),
		modifier = Modifier.padding(16.dp),
		color = ColorPalette.getPalette06(),
		style = ThemeAccessor.typography.body
	)
}

object PairTotalBalanceCoachMarkComposables {
	val bubble: @Composable BoxScope. () -> Unit = { bubbleContent() }

}
