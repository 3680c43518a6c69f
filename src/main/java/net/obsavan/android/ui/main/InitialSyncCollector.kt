/*
 * For each sync type a flow emits, opens the initial sync screen with that type and then finishes
 * the main activity.
 */
package net.obsavan.android.ui.main

import kotlinx.coroutines.flow.FlowCollector
import net.obsavan.android.ui.sync.InitialSyncActivity

internal class InitialSyncCollector(private val activity: MainActivity) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        startInitialSync(value)
    }

    private suspend fun startInitialSync(type: Int) {
        val intent = InitialSyncActivity.loginIntent(activity, type)
        activity.startActivity(intent)
        // The main activity is finished after the new screen starts, so it leaves the back stack.
        activity.finish()
    }
}
