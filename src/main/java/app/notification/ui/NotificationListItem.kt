package app.notification.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.R
import net.obsavan.android.data.model.NotificationModel

/**
 * One notification: its icon, title, subtitle, text and date, marked new when it is dated after
 * [label] (the time the list was last shown). The app's own notices open their screens (premium,
 * home, course selection, linked accounts); any other notification hands its link to [onItem].
 */
@Composable
internal fun NotificationListItem(
    notification: NotificationModel,
    label: String,
    onOpenHelp: () -> Unit,
    onPremium: () -> Unit,
    onAccount: () -> Unit,
    onOpenItem: () -> Unit,
    onItem: (NotificationModel) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable {
                when (notification.transitionUrl) {
                    NotificationModel.TRANSITION_NOTIFICATION_PREMIUM -> onOpenHelp()
                    NotificationModel.TRANSITION_BALANCE_DIAGNOSIS -> onPremium()
                    NotificationModel.TRANSITION_COURSE_BANNER -> onAccount()
                    NotificationModel.TRANSITION_STARTING_ACCOUNT_MANAGEMENT -> onOpenItem()
                    else -> onItem(notification)
                }
            }
            .padding(16.dp),
    ) {
        NotificationIcon(url = notification.iconUrl)
        Column(modifier = Modifier.padding(start = 12.dp)) {
            if (notification.targetDate > label) {
                Text(text = stringResource(R.string.notification_list_new_label))
            }
            Text(text = notification.title)
            notification.subtitle?.let { Text(text = it) }
            Text(text = notification.description)
            Text(text = notification.targetDate)
        }
    }
}
