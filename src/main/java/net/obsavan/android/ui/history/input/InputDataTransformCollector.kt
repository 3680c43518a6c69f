/*
 * Converts each InputData emitted upstream into one ItemModel with the view model's input data
 * mapper and forwards it downstream.
 */
package net.obsavan.android.ui.history.input

import kotlinx.coroutines.flow.FlowCollector
import onboarding.course.model.ItemModel
import net.obsavan.android.domain.inputData.InputData

/**
 * アイテムモデル変換コレクター
 */
class InputDataTransformCollector(
    private val collector: FlowCollector<ItemModel>,
    private val model: EditInputViewModel
) : FlowCollector<InputData> {
    /**
     * createUiModel is called once per emitted value, so downstream sees one model per input.
     */
    override suspend fun emit(value: InputData) {
        collector.emit(EditInputViewModel.inputDataMapper(model).createUiModel(value))
    }
}
