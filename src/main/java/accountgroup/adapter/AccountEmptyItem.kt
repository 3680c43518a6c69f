/*
 * Draws one full-width, centered line of secondary-colored body text, read from a string resource,
 * as the empty-state row.
 */
package accountgroup.adapter

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import resources.R
import theme.AppTheme
import theme.TextSecondary

/** The row AccountEmptyAdapter shows when there are no accounts to list. */
@Composable
fun AccountEmptyItem(modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so the full width and the 16dp side and 24dp vertical
    // padding are added after anything it sets.
    Text(
        text = stringResource(R.string.account_empty_message),
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 24.dp),
        color = TextSecondary,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.body,
    )
}
