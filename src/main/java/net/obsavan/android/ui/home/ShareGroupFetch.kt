/*
 * Returns the first value from the joined-groups fetch, or a failed Result on any exception.
 */
package net.obsavan.android.ui.home

internal class ShareGroupFetch(
    private val viewModel: HomeScreenViewModel
) {
    suspend operator fun invoke() = runCatching {
        viewModel.shareGroupRepository.fetchJoinedGroups().first()
    }
}
