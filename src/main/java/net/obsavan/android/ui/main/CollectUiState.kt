/*
 * Awaits the Rx source from fetchCanGoogleTrial2 and returns its result.
 */
package net.obsavan.android.ui.main

import kotlinx.coroutines.rx2.await

internal suspend fun collectUiState(viewModel: MainViewModel) =
    viewModel.fetchCanGoogleTrial2().await()
