/*
 * Reacts to entered text: long enough text starts a genre search. Then the view model's state is
 * changed depending on whether it is ready.
 */
package net.obsavan.android.ui.history.input

/**
 * テキスト入力更新コルーチン
 */
internal class TextInputUpdateCoroutine(
    private val text: String,
    private val model: EditInputViewModel
) {
    suspend fun run() {
        // Only text of 10 or more characters starts the search. For example, "groceries" (9) is
        // skipped.
        if (text.isNotEmpty() && text.length >= 10) {
            EditInputViewModel.searchGenres(model, text)
        }
        val stateFlow = EditInputViewModel.stateFlow(model)
        // When ready, only isRxMonthEnabled is switched off. Otherwise image and installment count
        // input are switched on. Both updates retry with compare-and-set, so a concurrent state
        // change is not lost.
        if (stateFlow.value.isReady) {
            while (true) {
                val state = stateFlow.value
                val newState = state.copy(
                    isRxMonthEnabled = false
                )
                if (stateFlow.compareAndSet(state, newState)) {
                    break
                }
            }
        } else {
            while (true) {
                val state = stateFlow.value
                val newState = state.copy(
                    isImageEnabled = true,
                    isInstallmentCountEnabled = true
                )
                if (stateFlow.compareAndSet(state, newState)) {
                    break
                }
            }
        }
    }
}
