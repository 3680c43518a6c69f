/*
 * Wraps a source flow of name lists so that its collectors receive each name with a leading "#".
 * Each collection runs the source again.
 */
package net.obsavan.android.ui.history.input

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * ハッシュタグプレフィックス装飾Flow
 */
class HashtagPrefixFlow(
    private val source: Flow<List<String>>
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        source.collect(HashtagPrefixCollector(collector))
    }
}
