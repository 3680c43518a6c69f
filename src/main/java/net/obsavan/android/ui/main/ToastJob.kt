/*
 * Collects error events from the view model and shows each one as a toast.
 */
package net.obsavan.android.ui.main

internal class ToastJob(private val activity: MainActivity) {
    suspend fun run() {
        MainActivity.getMainViewModel(activity).errorEventsFlow.collect(ToastCollector(activity))
    }
}
