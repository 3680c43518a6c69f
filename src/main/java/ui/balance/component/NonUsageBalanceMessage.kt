/*
 * Shows a title string above a body string, both read from resources, each with its own color from
 * ColorPalette and typography from ThemeAccessor. The caller's modifier applies only to the
 * enclosing Column, so it places or sizes the pair as one unit.
 */
package ui.balance.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.ResourceIds
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun NonUsageBalanceMessage(modifier: Modifier = Modifier) {
    Column(modifier = modifier) {
        Text(
            text = stringResource(ResourceIds.nonUsageBalanceTitle),
            color = ColorPalette.titleTextColor(),
            style = ThemeAccessor.typography.title,
        )
        // Fixed 8 dp vertical gap between the title and the body text.
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(ResourceIds.nonUsageBalanceMessage),
            color = ColorPalette.bodyTextColor(),
            style = ThemeAccessor.typography.body,
        )
    }
}

private val messagePadding = 12.dp
