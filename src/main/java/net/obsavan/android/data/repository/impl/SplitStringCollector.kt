/*
 * Splits each comma-separated string into parts; null yields an empty list.
 */
package net.obsavan.android.data.repository.impl

import kotlinx.coroutines.flow.FlowCollector

class SplitStringCollector(private val collector: FlowCollector<List<String>>) :
    FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // Example: "a,,b" gives ["a", "", "b"] because parts are not trimmed or filtered.
        collector.emit(value?.split(",") ?: emptyList())
    }
}
