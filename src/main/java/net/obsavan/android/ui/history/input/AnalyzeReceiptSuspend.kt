/*
 * Runs a receipt category search for a receipt and its text as a coroutine step, using the view
 * model's application context.
 */
package net.obsavan.android.ui.history.input

import android.app.Application
import kotlinx.coroutines.rx2.await
import jp.co.torvora.receipt.data.ReceiptInfo
import net.obsavan.android.data.receipt.ReceiptAnalyzer

class AnalyzeReceiptSuspend(
    private val viewModel: EditInputViewModel,
    private val receiptInfo: ReceiptInfo,
    private val text: String,
) {
    /**
     * A fresh analyzer is built on every call, and await suspends until the search emits,
     * rethrowing any error it signals.
     */
    suspend fun execute() =
        ReceiptAnalyzer().searchCategory(viewModel.getApplication<Application>(), receiptInfo, text).await()
}
