/*
 * Fills an InputData with the chosen account and record ids, may merge in fields from the stored
 * record with that id, and passes the result to the view model's applyInputData. Then it turns on
 * image input in the view model's state. run takes one of two branches on data.mode. For
 * "new_transfer_from" the ids go to the from side and fetched values fill only empty fields. For
 * every other mode the ids go to the to side and non-empty fetched values replace the input's own.
 * Records are fetched on Dispatchers.IO, and only when moneyId is above zero.
 */
package net.obsavan.android.ui.history.input

import kotlinx.coroutines.withContext
import net.obsavan.android.domain.inputData.InputData
import kotlinx.coroutines.Dispatchers

/**
 * 入力データ適用コルーチン
 */
internal class ApplyInputDataCoroutine(
    private val data: InputData,
    private val accountId: Long,
    private val moneyId: Long,
    private val model: EditInputViewModel
) {
    suspend fun run() {
        // In this branch the input's own id becomes fromMoneyId, and the chosen ids become the to
        // side.
        if (data.mode != "new_transfer_from") {
            data.toAccountId = accountId
            data.toMoneyId = moneyId
            data.fromMoneyId = data.inputId
            // A moneyId of zero or less skips the fetch, so the data is applied with only its ids
            // changed.
            if (moneyId <= 0L) {
                EditInputViewModel.applyInputData(model, data)
            } else {
                val fetchedData = withContext(Dispatchers.IO) {
                    RecordFetchCoroutine(model, moneyId).run()
                }
                // 取得した値があれば上書きする
                if (!fetchedData.placeName.isNullOrEmpty()) {
                    data.placeName = fetchedData.placeName
                    data.placeUid = fetchedData.placeUid
                }
                if (!fetchedData.comment.isNullOrEmpty()) {
                    data.comment = fetchedData.comment
                }
                // The three image fields are replaced together whenever either fetched list is
                // non-empty, so imageUrl follows along too.
                if (!fetchedData.imagePaths.isNullOrEmpty() ||
                    !fetchedData.imageUrls.isNullOrEmpty()
                ) {
                    data.imagePaths = fetchedData.imagePaths
                    data.imageUrl = fetchedData.imageUrl
                    data.imageUrls = fetchedData.imageUrls
                }
                // Receipt items are always taken from the fetched record, even when that value is
                // empty.
                data.inputReceiptItems = fetchedData.inputReceiptItems
                EditInputViewModel.applyInputData(model, data)
            }

        } else {
            data.fromAccountId = accountId
            data.fromMoneyId = moneyId

            // This mirrors the other branch: the input's own id becomes the to-side record id.
            // Receipt items are not copied here.
            data.toMoneyId = data.inputId

            if (moneyId <= 0L) {
                EditInputViewModel.applyInputData(model, data)
            } else {
                val fetchedData = withContext(Dispatchers.IO) {
                    RecordFetchRetryCoroutine(model, moneyId).run()
                }
                // 未入力の項目だけ補完する
                if (data.placeName.isNullOrEmpty()) {
                    data.placeName = fetchedData.placeName
                    data.placeUid = fetchedData.placeUid
                }
                if (data.comment.isNullOrEmpty()) {
                    data.comment = fetchedData.comment
                }
                // Images are copied only when the input has no paths and no URLs of its own.
                if (data.imagePaths.isNullOrEmpty() && data.imageUrls.isNullOrEmpty()) {
                    data.imagePaths = fetchedData.imagePaths
                    data.imageUrl = fetchedData.imageUrl
                    data.imageUrls = fetchedData.imageUrls
                }
                EditInputViewModel.applyInputData(model, data)
            }
        }
        val stateFlow = EditInputViewModel.stateFlow(model)
        // Compare-and-set loop: if another writer changed the state between the read and the set,
        // the copy is rebuilt from the new value, so that change is kept.
        while (true) {
            val state = stateFlow.value
            val newState = state.copy(
                isImageEnabled = true
            )
            if (stateFlow.compareAndSet(state, newState)) {
                break
            }
        }

    }
}
