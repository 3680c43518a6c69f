package net.obsavan.android.ui.home

import home.component.SampleInfo
import kotlinx.coroutines.rx3.await

internal class GoogleTrialStatusFetch(
    private val viewModel: HomeScreenViewModel
) {
    /**
     * The two awaits run one after another; if either fails, the whole Result fails.
     */
    suspend operator fun invoke() = runCatching {
        SampleInfo(
            canTrial = viewModel.googleTrialRepository.fetchCanGoogleTrial().await(),
            trialDays = viewModel.statusRepository.status().await().appTrialDays
        )
    }
}
