/*
 * Runs the view model's input data reload as a suspend step.
 */
package net.obsavan.android.ui.history.input

class ReloadInputDataSuspend(
    private val viewModel: EditInputViewModel,
) {
    suspend fun execute() {
        EditInputViewModel.reloadInputData(viewModel)
    }
}
