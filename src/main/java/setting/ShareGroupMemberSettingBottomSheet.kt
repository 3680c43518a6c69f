/*
 * Draws a full-width panel of five tappable text rows for a bottom sheet, and each row passes its
 * tap to its own callback and does nothing else. The composable keeps no state, so the caller
 * decides what each tap does and when the sheet closes. A spacer sized from the navigation bar
 * inset ends the column.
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import res.R
import app.theme.ColorPalette
import app.theme.ThemeAccessor

/**
 * Every callback defaults to an empty lambda, so a row whose handler is not supplied still reacts
 * to a tap but has no effect. The caller's modifier comes first and is then extended with full
 * width and the background.
 */
@Composable
fun ShareGroupMemberSettingBottomSheet(
    modifier: Modifier = Modifier,
    onActionOne: () -> Unit = {},
    onActionTwo: () -> Unit = {},
    onActionThree: () -> Unit = {},
    onActionFour: () -> Unit = {},
    onActionFive: () -> Unit = {},
) {
    // Only the top two corners are rounded, by 10 dp, and the bottom corners stay square. The
    // palette colour fills the whole column, including the inset spacer.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = ColorPalette.getPalette06(),
                shape = RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Because clickable comes before padding, the touch target covers the 16 dp padding too,
        // not just the text.
        Text(
            text = stringResource(R.string.action_one_label),
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onActionOne() }
                .padding(16.dp),
            style = ThemeAccessor.typography.body
        )
        Text(
            text = stringResource(R.string.action_two_label),
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onActionTwo() }
                .padding(16.dp),
            style = ThemeAccessor.typography.body
        )
        // Rows appear in the order one, two, four, three, five. Each row's label and callback
        // belong to the same action, so reordering means moving whole Text blocks.
        Text(
            text = stringResource(R.string.action_four_label),
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onActionFour() }
                .padding(16.dp),
            style = ThemeAccessor.typography.body
        )
        Text(
            text = stringResource(R.string.action_three_label),
            modifier = Modifier.fillMaxWidth()
                .clickable { onActionThree() }
                .padding(16.dp),
            style = ThemeAccessor.typography.body
        )
        // This is the last row, and the spacer below it has zero height when there is no bottom
        // navigation bar inset.
        Text(
            text = stringResource(R.string.action_five_label),
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onActionFive() }
                .padding(16.dp),
            style = ThemeAccessor.typography.body
        )
        // Keeps the last item clear of the navigation bar.
        Spacer(
            Modifier.height(
                WindowInsets.navigationBars.only(WindowInsetsSides.Bottom).asPaddingValues().calculateBottomPadding()
            )
        )
    }
}
