/*
 * Runs the view model's awaitSave use case for one input record as a suspend step.
 */
package net.obsavan.android.ui.history.input

import dj.c
import net.obsavan.android.domain.inputData.InputData

class AwaitInputSaveSuspend(
    private val viewModel: EditInputViewModel,
    private val inputData: InputData,
) {
    suspend fun execute() = viewModel.awaitInputSaveUseCase.awaitSave(inputData).c()
}
