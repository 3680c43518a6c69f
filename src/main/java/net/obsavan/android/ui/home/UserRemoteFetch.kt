/*
 * Fetches the user by its remote id through the view model, turning any exception into a failed
 * Result.
 */
package net.obsavan.android.ui.home

import net.obsavan.android.data.model.UserModel

internal class UserRemoteFetch(
    private val viewModel: HomeScreenViewModel,
    private val userModel: UserModel
) {
    suspend operator fun invoke() = runCatching {
        viewModel.fetchUser(userModel.remoteId)
    }
}
