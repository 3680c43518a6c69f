package net.obsavan.android.ui.notification

import net.obsavan.android.data.model.NotificationModel
import org.joda.time.DateTime

/** What the notification list shows: nothing yet, the loaded list, or the load failure. */
sealed interface NotificationListUiState {

    /** Before the first load: the screen shows a spinner. */
    data object Empty : NotificationListUiState

    /**
     * The notifications to list, the course-review month shown above them (null for none), the
     * date the list was last shown (items after it are new) and whether the user is premium (no ads).
     */
    data class Loaded(
        val items: List<NotificationModel>,
        val header: DateTime?,
        val label: String,
        val isPremium: Boolean,
        val isError: Boolean = false,
    ) : NotificationListUiState

    data class Error(val error: Throwable) : NotificationListUiState
}
