/*
 * On each notification-count update, refreshes the options menu, the navigation fragment's badges
 * and its premium icon.
 */
package net.obsavan.android.ui.main

import app.res.ResourceIds
import app.ui.state.NotificationCounts
import kotlinx.coroutines.flow.FlowCollector
import net.obsavan.android.fragment.NavigationFragment

internal class NavigationUpdateCollector(private val activity: MainActivity) : FlowCollector<NotificationCounts> {
    override suspend fun emit(value: NotificationCounts) {
        updateNavigation(value)
    }

    private suspend fun updateNavigation(counts: NotificationCounts) {
        activity.invalidateOptionsMenu()
        // The safe cast gives null if the fragment is missing or of another type. In that case the
        // badge updates are skipped, but the menu has still been invalidated.
        val navigationFragment =
            activity.supportFragmentManager.findFragmentById(ResourceIds.navigation_fragment) as? NavigationFragment
        navigationFragment?.run {
            updateNotificationBadge(counts.notification)
            updateQuestionnaireBadge(counts.questionnaire)
            // The online account badge is driven by the bankError count.
            updateOnlineAccountBadge(counts.bankError)
            updatePremiumIcon()
        }
    }
}
