/*
 * Wraps a flow of InputData so that each value reaches collectors as an ItemModel. The conversion
 * is done by InputDataTransformCollector, and the source is collected anew each time this flow is
 * collected.
 */
package net.obsavan.android.ui.history.input

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import onboarding.course.model.ItemModel
import net.obsavan.android.domain.inputData.InputData

/**
 * 入力データからアイテムモデルへの装飾Flow
 */
class InputDataTransformFlow(
    private val source: Flow<InputData>,
    private val model: EditInputViewModel
) : Flow<ItemModel> {
    override suspend fun collect(collector: FlowCollector<ItemModel>) {
        source.collect(InputDataTransformCollector(collector, model))
    }
}
