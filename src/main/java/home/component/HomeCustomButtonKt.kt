/*
 * Draws a flat, horizontally centred button that passes clicks to the caller's onClick and takes
 * its inner content from HomeCustomButtonComposables.buttonContent.
 */
package home.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.component.TextStdButton
import androidx.compose.material.ButtonDefaults

@Composable
fun HomeCustomButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // The button is 80% of the box width but at least 280dp: a 400dp box gives 320dp and a
        // 300dp box gives 280dp. align(Center) overrides the box's TopStart alignment.
        val buttonModifier = Modifier
            .widthIn(min = 280.dp)
            .fillMaxWidth(0.8f)
            .align(Alignment.Center)

        // All five elevation values are zero, so the button has no shadow in any state.
        TextStdButton(
            onClick = onClick,
            modifier = buttonModifier,
            elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
            content = HomeCustomButtonComposables.buttonContent
        )
    }
}
