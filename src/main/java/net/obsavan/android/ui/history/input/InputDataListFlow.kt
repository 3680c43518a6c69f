/*
 * Wraps a flow of InputData so that collectors receive receipt item UI model lists instead. Each
 * value is converted by InputDataListCollector as it arrives.
 */
package net.obsavan.android.ui.history.input

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.obsavan.android.presentation.view.viewmodel.ReceiptItemUiModel
import net.obsavan.android.domain.inputData.InputData

/**
 * 入力データからアイテムモデルのリストへの装飾Flow
 */
class InputDataListFlow(
    private val source: Flow<InputData>,
    private val model: EditInputViewModel
) : Flow<ArrayList<ReceiptItemUiModel>> {
    /**
     * Collecting this flow collects the source anew, so nothing runs until then.
     */
    override suspend fun collect(collector: FlowCollector<ArrayList<ReceiptItemUiModel>>) {
        source.collect(InputDataListCollector(collector, model))
    }
}
