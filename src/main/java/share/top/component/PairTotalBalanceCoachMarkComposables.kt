package share.top.component

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.a0_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import j4.e_2
import app.res.ResourceIds2
import q3.h_2
import x1.u2_2

@Composable
private fun BoxScope.bubbleContent() {
	// The coach-mark bubble text comes from a string resource and uses palette 06 with the bubble
	// typography.
	u2_2.b(
		text = h_2.c(
			ResourceIds2.pairTotalBalanceCoachMark
		),
		modifier = a0_2.i(Modifier, e_2.g(16f)),
		color = ColorPalette.getPalette06(),
		style = ThemeAccessor.getTypography().bubbleStyle()
	)
}

object PairTotalBalanceCoachMarkComposables {
	/**
	 * Scoped to BoxScope so it can be passed directly as the bubble's box content.
	 */
	val bubble: @Composable BoxScope. () -> Unit = { bubbleContent() }

}
