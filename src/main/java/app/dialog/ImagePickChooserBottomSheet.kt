/*
 * Draws the body of a bottom sheet offering two actions: a full-width column with a tinted,
 * top-rounded background, an icon, and two tappable text rows. The public showBottomSheet passes
 * its modifier and both callbacks to the private composable. The composable keeps no state and
 * only calls onFirstAction or onSecondAction when the matching row is tapped.
 */
package app.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.IdIds
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor

// Entry point for callers outside this file; forwards to the private sheet.
@Composable
fun showBottomSheet(
    modifier: Modifier = Modifier,
    onFirstAction: () -> Unit,
    onSecondAction: () -> Unit
) {
    ImagePickChooserBottomSheet(
        modifier,
        onFirstAction,
        onSecondAction
    )
}

@Composable
private fun ImagePickChooserBottomSheet(
    modifier: Modifier = Modifier,
    onFirstAction: () -> Unit,
    onSecondAction: () -> Unit
) {
    // The caller's modifier is applied first, so its constraints wrap the full width and
    // background. Only the top corners are rounded, by 10dp, and the bottom corners stay square.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = ColorPalette.getPalette06(),
                shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 8dp gaps sit above and below the icon. With a null content description, accessibility
        // services get no label for the icon.
        Spacer(modifier = Modifier.height(8.dp))
        Image(
            painter = painterResource(id = IdIds.chooserIcon),
            contentDescription = null
        )
        Spacer(modifier = Modifier.height(8.dp))
        // clickable comes before padding, so the touch target and ripple cover the whole row,
        // including the 16dp padding around the text.
        Text(
            text = stringResource(ResourceIds2.firstOption),
            style = ThemeAccessor.typography.bodyStd,
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onFirstAction() }
                .padding(16.dp)
        )
        // Laid out like the first row, but a tap here calls onSecondAction.
        Text(
            text = stringResource(ResourceIds2.secondOption),
            style = ThemeAccessor.typography.bodyStd,
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onSecondAction() }
                .padding(16.dp)
        )
    }
}
