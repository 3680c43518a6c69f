/*
 * Turns the campaign day type into a remaining-day count and a message, then draws a full-width
 * card with a title, the message, one main button and a later button. DAY_END is the one type
 * whose main button starts the trial; every other type's main button links another account. The
 * callbacks are only passed through, so the caller decides what each click does.
 */
package net.obsavan.android.ui.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.R

/**
 * The card of the linked-account trial campaign dialog: what the day of the campaign says, linking
 * another account, starting the trial (last day) and closing.
 */
@Composable
fun UpdateOnlineAccountTrialCampaignDialogContent(
    type: UpdateOnlineAccountTrialCampaignDialogFragment.Type,
    onAddAccountClick: () -> Unit,
    onTrialClick: () -> Unit,
    onDayTypeClicked: () -> Unit,
) {
    // Only the six countdown types have a count; DAY_FIRST and DAY_END drop to 0 here but never
    // show it, since their messages below take no count.
    val remainingDays = when (type) {
        UpdateOnlineAccountTrialCampaignDialogFragment.Type.DAY_13 -> 13
        UpdateOnlineAccountTrialCampaignDialogFragment.Type.DAY_10 -> 10
        UpdateOnlineAccountTrialCampaignDialogFragment.Type.DAY_7 -> 7
        UpdateOnlineAccountTrialCampaignDialogFragment.Type.DAY_3 -> 3
        UpdateOnlineAccountTrialCampaignDialogFragment.Type.DAY_2 -> 2
        UpdateOnlineAccountTrialCampaignDialogFragment.Type.DAY_1 -> 1
        else -> 0
    }
    // For DAY_7 the countdown text gets 7 as its format argument.
    val message = when (type) {
        UpdateOnlineAccountTrialCampaignDialogFragment.Type.DAY_FIRST -> stringResource(R.string.trial_campaign_start_message)
        UpdateOnlineAccountTrialCampaignDialogFragment.Type.DAY_END -> stringResource(R.string.trial_campaign_end_message)
        else -> stringResource(R.string.trial_campaign_countdown_message, remainingDays)
    }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.trial_campaign_title), style = MaterialTheme.typography.titleMedium)
            Text(message, style = MaterialTheme.typography.bodyMedium)
            // Checked against the same type that chose the message, so the end message always sits
            // above the start-trial button.
            if (type == UpdateOnlineAccountTrialCampaignDialogFragment.Type.DAY_END) {
                Button(onClick = onTrialClick, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.trial_campaign_start_button))
                }
            } else {
                Button(onClick = onAddAccountClick, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.trial_campaign_try_button))
                }
            }
            // The later button calls onDayTypeClicked for every type, DAY_END included.
            TextButton(onClick = onDayTypeClicked, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.trial_campaign_later_button))
            }
        }
    }
}
