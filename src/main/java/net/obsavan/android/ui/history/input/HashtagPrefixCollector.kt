/*
 * Passes each list on to the wrapped collector with "#" added before every name, so ["food"]
 * becomes ["#food"].
 */
package net.obsavan.android.ui.history.input

import kotlinx.coroutines.flow.FlowCollector

/**
 * ハッシュタグ名前変換コレクター
 */
class HashtagPrefixCollector(
    private val collector: FlowCollector<List<String>>
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        collector.emit(value.map { name -> "#$name" })
    }
}
