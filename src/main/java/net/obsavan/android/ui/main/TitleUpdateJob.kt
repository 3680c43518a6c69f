/*
 * Collects the view model's UI state flow and forwards each value to TitleUpdateCollector.
 */
package net.obsavan.android.ui.main

internal class TitleUpdateJob(private val activity: MainActivity) {
    suspend fun run() {
        MainActivity.getMainViewModel(activity).uiStateFlow.collect(TitleUpdateCollector(activity))
    }
}
