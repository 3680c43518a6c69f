/*
 * Forwards each nullable string downstream, turning null into an empty string.
 */
package net.obsavan.android.data.repository.impl

import kotlinx.coroutines.flow.FlowCollector

class NullToEmptyStringCollector(private val collector: FlowCollector<String>) :
    FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        collector.emit(value ?: "")
    }
}
