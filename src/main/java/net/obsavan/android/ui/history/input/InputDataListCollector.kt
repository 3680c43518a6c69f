package net.obsavan.android.ui.history.input

import kotlinx.coroutines.flow.FlowCollector
import onboarding.course.model.ItemModel
import net.obsavan.android.domain.inputData.InputData

/**
 * アイテムモデルリスト変換コレクター
 */
class InputDataListCollector(
    private val collector: FlowCollector<ArrayList<ItemModel>>,
    private val model: EditInputViewModel
) : FlowCollector<InputData> {
    override suspend fun emit(value: InputData) {
        // Sends a whole list for each input received, not one item per element.
        collector.emit(EditInputViewModel.inputDataMapper(model).toItemModelList(value))
    }
}
