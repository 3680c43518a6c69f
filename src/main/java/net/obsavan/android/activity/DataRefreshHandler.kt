/*
 * Reloads the main activity's data on each data event, ignoring the event itself.
 */
package net.obsavan.android.activity

import events.DataEvent

class DataRefreshHandler(
    private val activity: MainActivity
) : (DataEvent) -> Unit {

    override fun invoke(p1: DataEvent) {
        activity.refreshData()
    }
}
