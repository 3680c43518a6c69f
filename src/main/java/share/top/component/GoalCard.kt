/*
 * Shows a full-width bordered card with a goal title caption and, below it, either the goal text
 * or a tappable link when no goal is set. Only that link calls onGoalSettingClick, so tapping a
 * goal that is already set does nothing.
 */
package share.top.component

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.res.AppResourceIds.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import androidx.compose.material3.Text

@Composable
fun GoalCard(
    modifier: Modifier = Modifier,
    goal: String,
    onGoalSettingClick: () -> Unit
) {
    // The 82dp minimum height keeps the one-line link state and the two-line goal state at least
    // the same height, so the card does not shrink when the goal is cleared.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 82.dp)
            .border(1.dp, ColorPalette.borderColor())
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(ResourceIds2.goalTitle),
            style = ThemeAccessor.typography.caption
        )
        Spacer(modifier = Modifier.height(4.dp))
        // Only a zero-length string counts as unset; a goal of only spaces such as "  " takes the
        // else branch and shows blank text.
        if (goal.isEmpty()) {
            Text(
                text = stringResource(ResourceIds2.goalSettingLink),
                modifier = Modifier.clickable(onClick = onGoalSettingClick),
                color = ThemeAccessor.colors.accent(),
                style = ThemeAccessor.typography.body
            )
        } else {
            // A long goal is centred and cut to two lines, with an ellipsis at the end of the
            // second.
            Text(
                text = goal,
                style = ThemeAccessor.typography.body,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}
