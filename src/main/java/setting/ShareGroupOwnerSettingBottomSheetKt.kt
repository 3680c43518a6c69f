/*
 * Shows a bottom-sheet menu of five full-width text rows on a surface with rounded top corners,
 * and each row passes its tap to one caller-supplied lambda. The composable holds no state, so the
 * caller decides what each action does and when the sheet closes.
 */
package setting

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor

/**
 * Each action defaults to a no-op, so a row with no handler still responds to taps but does
 * nothing. The rows appear in first-to-fifth label order, but the parameters list onFourthAction
 * before onThirdAction, so callers should pass the handlers by name to keep each one on its row.
 */
@Composable
fun ShareGroupOwnerSettingBottomSheet(
    modifier: Modifier = Modifier,
    onFirstAction: () -> Unit = {},
    onSecondAction: () -> Unit = {},
    onFourthAction: () -> Unit = {},
    onThirdAction: () -> Unit = {},
    onFifthAction: () -> Unit = {}
) {
    // The caller's modifier is applied first, so any size or offset it carries comes before the
    // full-width fill and the background.
    Column(
        modifier = modifier.fillMaxWidth()
            .background(
                color = ColorPalette.palette06,
                shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // Because clickable comes before padding, the touch area includes the 16 dp padding as
        // well as the text.
        Text(
            modifier = Modifier.fillMaxWidth()
                .clickable {
                    onFirstAction.invoke()
                }
                .padding(16.dp),
            text = stringResource(ResourceIds2.firstOptionLabel),
            style = ThemeAccessor.typography.body
        )
        Text(
            modifier = Modifier.fillMaxWidth()
                .clickable {
                    onSecondAction.invoke()
                }
                .padding(16.dp),
            text = stringResource(ResourceIds2.secondOptionLabel),
            style = ThemeAccessor.typography.body
        )
        // The order of these Text calls sets the top-to-bottom order of the rows in the Column.
        Text(
            modifier = Modifier.fillMaxWidth()
                .clickable {
                    onThirdAction.invoke()
                }
                .padding(16.dp),
            text = stringResource(ResourceIds2.thirdOptionLabel),
            style = ThemeAccessor.typography.body
        )
        
        Text(
            modifier = Modifier.fillMaxWidth()
                .clickable {
                    onFourthAction.invoke()
                }
                .padding(16.dp),
            text = stringResource(ResourceIds2.fourthOptionLabel),
            style = ThemeAccessor.typography.body
        )
        // The last option sits directly above the inset spacer below it.
        Text(
            modifier = Modifier.fillMaxWidth()
                .clickable {
                    onFifthAction.invoke()
                }
                .padding(16.dp),
            text = stringResource(ResourceIds2.fifthOptionLabel),
            style = ThemeAccessor.typography.body
        )
        // Keeps the last item clear of the bottom system inset
        Spacer(
            modifier = Modifier
                .height(
                    WindowInsets.navigationBars
                        .only(WindowInsetsSides.Bottom)
                        .asPaddingValues()
                        .calculateBottomPadding()
                )
        )
    }
}
