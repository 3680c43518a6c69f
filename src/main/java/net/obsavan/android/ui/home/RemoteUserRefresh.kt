/*
 * Checks premium status for the user's remote id; unlike the sibling fetches, exceptions are not
 * caught here and reach the caller.
 */
package net.obsavan.android.ui.home

import net.obsavan.android.data.model.UserModel

internal class RemoteUserRefresh(
    private val viewModel: HomeScreenViewModel,
    private val userModel: UserModel
) {
    suspend operator fun invoke() = viewModel.premiumStatusChecker.checkPremium(userModel.remoteId)
}
