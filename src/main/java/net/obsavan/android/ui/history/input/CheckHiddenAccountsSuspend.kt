/*
 * Checks the from and to accounts of an input record and calls the view model's matching handler
 * for each one the account repository reports hidden, so both handlers can run.
 */
package net.obsavan.android.ui.history.input

import net.obsavan.android.domain.inputData.InputData

class CheckHiddenAccountsSuspend(
    private val inputData: InputData,
    private val viewModel: EditInputViewModel,
) {
    suspend fun execute() {
        // A zero id means no account is set, so the repository lookup is skipped.
        if (inputData.fromAccountId != 0L) {
            if (EditInputViewModel.getAccountRepository(viewModel).isHiddenAccount(inputData.fromAccountId)) {
                EditInputViewModel.handleHiddenFromAccount(viewModel)
            }
        }

        if (inputData.toAccountId != 0L) {
            if (EditInputViewModel.getAccountRepository(viewModel).isHiddenAccount(inputData.toAccountId)) {
                EditInputViewModel.handleHiddenToAccount(viewModel)
            }
        }
    }
}
