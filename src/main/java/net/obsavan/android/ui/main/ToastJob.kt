package net.obsavan.android.ui.main

/**
 * Shows one toast per error event from the view model.
 */
private class ToastJob(private val activity: MainActivity) {
    suspend fun run() {
        MainActivity.getMainViewModel(activity).getErrorEventsFlow().collect(ToastCollector(activity))
    }
}
