/*
 * Saves one input record through the view model's use case and passes whether smart navigation is
 * enabled, read when execute runs.
 */
package net.obsavan.android.ui.history.input

import dj.c
import net.obsavan.android.domain.inputData.InputData

class SaveInputDataSuspend(
    private val viewModel: EditInputViewModel,
    private val inputData: InputData,
) {
    suspend fun execute() = viewModel.awaitInputSaveUseCase.save(
        inputData,
        viewModel.isSmartNavigationEnabled(),
    ).c()
}
