/*
 * Takes the current user id from the application object and asks the user repository for its
 * encrypted form.
 */
package net.obsavan.android.ui.history.input

import net.obsavan.android.ZaimApplication

class LoadEncryptedUserIdSuspend(
    private val viewModel: EditInputViewModel,
) {
    suspend fun execute() =
        EditInputViewModel.getUserRepository(viewModel).getEncryptedUserId(viewModel.getApplication<ZaimApplication>().getUserId())
}
