/*
 * Shows each emitted string resource id as a long toast on the main activity.
 */
package net.obsavan.android.ui.main

import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

internal class ToastCollector(private val activity: MainActivity) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        showToast(value)
    }

    private suspend fun showToast(errorResourceId: Int) {
        // The value must be an existing string resource id, because makeText throws if the id
        // cannot be resolved.
        Toast.makeText(activity, errorResourceId, Toast.LENGTH_LONG).show()
    }
}
