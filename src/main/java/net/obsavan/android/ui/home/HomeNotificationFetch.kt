/*
 * Returns the home notification provider's result, with any thrown exception caught into a Result.
 */
package net.obsavan.android.ui.home

internal class HomeNotificationFetch(
    private val viewModel: HomeScreenViewModel
) {
    suspend operator fun invoke() = runCatching {
        viewModel.homeNotificationProvider.getHomeNotification()
    }
}
