/*
 * Builds a SampleInfo from Google trial eligibility and the status's app trial days, awaited one
 * after the other; either failure gives a failed Result.
 */
package net.obsavan.android.ui.home

import home.component.SampleInfo
import kotlinx.coroutines.rx2.await

internal class GoogleTrialStatusFetch(
    private val viewModel: HomeScreenViewModel
) {
    suspend operator fun invoke() = runCatching {
        SampleInfo(
            viewModel.googleTrialRepository.fetchCanGoogleTrial().await(),
            viewModel.statusRepository.status().await().appTrialDays
        )
    }
}
