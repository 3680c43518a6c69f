package net.obsavan.android.ui.main

/**
 * Each navigation event sends the user to initial sync.
 */
private class InitialSyncJob(private val activity: MainActivity) {
    suspend fun run() {
        MainActivity.getMainViewModel(activity).getNavigationEventsFlow().collect(InitialSyncCollector(activity))
    }
}
