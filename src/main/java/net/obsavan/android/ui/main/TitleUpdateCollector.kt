/*
 * For each drawer badge state a flow emits, shows the drawer badge through the activity using that
 * state's info and error flags.
 */
package net.obsavan.android.ui.main

import app.ui.state.DrawerBadgeState
import kotlinx.coroutines.flow.FlowCollector

internal class TitleUpdateCollector(private val activity: MainActivity) : FlowCollector<DrawerBadgeState> {
    override suspend fun emit(value: DrawerBadgeState) {
        updateTitle(value)
    }

    private suspend fun updateTitle(state: DrawerBadgeState) {
        MainActivity.showDrawerBadge(activity, state.isInfo, state.isError)
    }
}
