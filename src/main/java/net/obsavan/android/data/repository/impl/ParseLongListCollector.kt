/*
 * Converts each emitted string list to longs, silently dropping entries that fail to parse.
 */
package net.obsavan.android.data.repository.impl

import kotlinx.coroutines.flow.FlowCollector

class ParseLongListCollector(private val collector: FlowCollector<List<Long>>) :
    FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        // Example: ["12", "x", " 7"] becomes [12], since toLongOrNull does not trim whitespace.
        collector.emit(value.mapNotNull { it.toLongOrNull() })
    }
}
