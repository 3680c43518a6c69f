package net.obsavan.android.ui.history.input

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import onboarding.course.model.ItemModel
import net.obsavan.android.domain.inputData.InputData

/**
 * 入力データからアイテムモデルのリストへの装飾Flow
 */
class InputDataListFlow(
    private val source: Flow<InputData>,
    private val model: EditInputViewModel
) : Flow<ArrayList<ItemModel>> {
    /**
     * Each collection starts a fresh collection of the source, turning every input into one list.
     */
    override suspend fun collect(collector: FlowCollector<ArrayList<ItemModel>>) {
        source.collect(InputDataListCollector(collector, model))
    }
}
