/*
 * Awaits the repository's single bargain list and sorts it newest-refreshed first, turning any
 * exception into a failed Result.
 */
package net.obsavan.android.ui.home

import kotlinx.coroutines.rx2.awaitSingle

internal class BargainInfoFetch(
    private val viewModel: HomeScreenViewModel
) {
    suspend operator fun invoke() = runCatching {
        viewModel.bargainRepository.bargainInfo()
            .awaitSingle()
            .sortedWith(BargainRefreshedComparator())
    }
}
