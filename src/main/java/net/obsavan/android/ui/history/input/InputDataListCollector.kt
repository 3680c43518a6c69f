/*
 * Turns each InputData emitted upstream into a list of receipt item UI models, using the view
 * model's input data mapper, and sends that list downstream.
 */
package net.obsavan.android.ui.history.input

import kotlinx.coroutines.flow.FlowCollector
import net.obsavan.android.presentation.view.viewmodel.ReceiptItemUiModel
import net.obsavan.android.domain.inputData.InputData

/**
 * アイテムモデルリスト変換コレクター
 */
class InputDataListCollector(
    private val collector: FlowCollector<ArrayList<ReceiptItemUiModel>>,
    private val model: EditInputViewModel
) : FlowCollector<InputData> {
    /**
     * The mapper is fetched from the model on each emit, and each input yields exactly one emitted
     * list.
     */
    override suspend fun emit(value: InputData) {
        collector.emit(EditInputViewModel.inputDataMapper(model).createReceiptItems(value))
    }
}
