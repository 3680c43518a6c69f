package net.obsavan.android.ui.history.input

import kotlinx.coroutines.rx2.await
import net.obsavan.android.domain.inputData.InputData

/**
 * レコードフェッチコルーチン
 */
internal class RecordFetchCoroutine(
    private val model: EditInputViewModel,
    private val moneyId: Long
) {
    suspend fun run(): InputData {
        // await turns the single record fetch into its value.
        return EditInputViewModel.receiptRepository(model).getInputDataByHistoryId(moneyId).await()
    }
}
