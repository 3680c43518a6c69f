/*
 * Collects the view model's sync state flow, passing each value to NavigationUpdateCollector until
 * the flow ends.
 */
package net.obsavan.android.ui.main

internal class NavigationUpdateJob(private val activity: MainActivity) {
    suspend fun run() {
        MainActivity.getMainViewModel(activity).syncStateFlow.collect(NavigationUpdateCollector(activity))
    }
}
