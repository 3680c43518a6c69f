package net.obsavan.android.ui.history.input

import dj.c_2
import net.obsavan.android.domain.inputData.InputData

/**
 * レコードフェッチコルーチン
 */
internal class RecordFetchCoroutine(
    private val model: EditInputViewModel,
    private val moneyId: Long
) {
    suspend fun run(): InputData {
        // c_2.c turns the observed record stream into a single value.
        return c_2.c(
            EditInputViewModel.receiptRepository(model).observeRecord(moneyId)
        )
    }
}
