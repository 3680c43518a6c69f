/*
 * Shows an alert dialog with a title, two tappable sort options and a close button. The option
 * labels are the first two entries of a string array resource. Tapping an option records an
 * analytics event, runs that option's callback and then asks for dismissal, while the close button
 * and outside dismissal only call onDismissRequest.
 */
package ui.balance.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.analytics.LocalAnalyticsCompositionLocal
import app.analytics.events.trackAccountBalanceAccountGroupSortTap
import app.analytics.events.trackAccountBalanceAccountSortTap
import app.res.LayoutIds
import app.res.ResourceIds2

@Composable
fun SortSelectDialog(
    onDismissRequest: () -> Unit,
    onAccountSortClick: () -> Unit,
    onAccountGroupSortClick: () -> Unit,
) {
    // The service is read once during composition and captured by both click lambdas below.
    val analyticsService = LocalAnalyticsCompositionLocal.current
    // The array must have at least two entries, because ss[0] and ss[1] are indexed directly and
    // fewer entries would throw.
    val ss = stringArrayResource(id = LayoutIds.default_account_sort_list)
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(stringResource(id = ResourceIds2.select_sort)) },
        buttons = {
            Column {
                Spacer(modifier = Modifier.height(8.dp))
                // account
                Text(
                    text = ss[0],
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The event is tracked before the callback runs, and dismissal comes
                            // last. The dialog closes only if the caller stops composing it in
                            // onDismissRequest.
                            analyticsService.trackAccountBalanceAccountSortTap()
                            onAccountSortClick()
                            onDismissRequest()
                        }
                        .padding(horizontal = 24.dp, vertical = 8.dp),
                )
                // account group
                Text(
                    text = ss[1],
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            analyticsService.trackAccountBalanceAccountGroupSortTap()
                            onAccountGroupSortClick()
                            onDismissRequest()
                        }
                        .padding(horizontal = 24.dp, vertical = 8.dp),
                )
                // align(Alignment.End) pushes the close button to the right of the column while
                // the option rows keep full width.
                TextButton(
                    onClick = onDismissRequest,
                    modifier = Modifier
                        .padding(horizontal = 8.dp, vertical = 0.dp)
                        .align(Alignment.End),
                ) {
                    Text(stringResource(id = ResourceIds2.btn_close))
                }
            }
        },
    )
}
