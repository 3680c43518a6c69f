/*
 * Loads the stored InputData for a history id by suspending until the repository's Rx source
 * produces it. An error from that source surfaces at the caller.
 */
package net.obsavan.android.ui.history.input

import kotlinx.coroutines.rx2.await
import net.obsavan.android.domain.inputData.InputData

/**
 * レコードフェッチコルーチン
 */
internal class RecordFetchRetryCoroutine(
    private val model: EditInputViewModel,
    private val moneyId: Long
) {
    suspend fun run(): InputData {
        return EditInputViewModel.receiptRepository(model).getInputDataByHistoryId(moneyId).await()
    }
}
