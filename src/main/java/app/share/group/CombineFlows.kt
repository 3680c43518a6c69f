/*
 * Joins seven flows of any element type into one flow of transformed results. The public combine
 * only forwards to a private builder that returns a cold Flow. On each collection, that flow packs
 * the sources into an array and hands it to ScanController.combineInternal. It also passes a
 * factory for a seven-slot null array and a block that spreads the slots into transform and emits
 * the result. Values arrive as Any?, so transform must cast them itself.
 */
package app.share.group

import aj.ScanController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

fun <R> combine(
  flow1: Flow<*>,
  flow2: Flow<*>,
  flow3: Flow<*>,
  flow4: Flow<*>,
  flow5: Flow<*>,
  flow6: Flow<*>,
  flow7: Flow<*>,
  transform: suspend (Any?, Any?, Any?, Any?, Any?, Any?, Any?) -> R
): Flow<R> = combineFlowArray(
  flow1,
  flow2,
  flow3,
  flow4,
  flow5,
  flow6,
  flow7,
  transform
)

// Emits the transformed latest values of all seven flows whenever one of them emits.
private fun <R> combineFlowArray(
  flow1: Flow<*>,
  flow2: Flow<*>,
  flow3: Flow<*>,
  flow4: Flow<*>,
  flow5: Flow<*>,
  flow6: Flow<*>,
  flow7: Flow<*>,
  transform: suspend (Any?, Any?, Any?, Any?, Any?, Any?, Any?) -> R
): Flow<R> = object : Flow<R> {
  override suspend fun collect(collector: FlowCollector<R>) {
    val flows = arrayOf<Flow<*>>(
      flow1,
      flow2,
      flow3,
      flow4,
      flow5,
      flow6,
      flow7
    )
    // The slot array is sized from flows.size, and the block reads indices 0 to 6. Adding or
    // removing a flow means changing both.
    ScanController.combineInternal(
      collector,
      flows,
      { arrayOfNulls<Any?>(flows.size) },
      { args ->
        val result = transform(
          args[0],
          args[1],
          args[2],
          args[3],
          args[4],
          args[5],
          args[6]
        )
        emit(result)
      }
    )
  }
}
