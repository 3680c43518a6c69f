/*
 * Collects the view model's navigation events, handing each to InitialSyncCollector until the flow
 * ends.
 */
package net.obsavan.android.ui.main

internal class InitialSyncJob(private val activity: MainActivity) {
    suspend fun run() {
        MainActivity.getMainViewModel(activity).navigationEventsFlow.collect(InitialSyncCollector(activity))
    }
}
