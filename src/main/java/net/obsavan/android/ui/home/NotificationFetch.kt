/*
 * Runs the view model's notification fetch, capturing any exception in a Result.
 */
package net.obsavan.android.ui.home

internal class NotificationFetch(
    private val viewModel: HomeScreenViewModel
) {
    suspend operator fun invoke() = runCatching {
        viewModel.fetchNotification()
    }
}
