package net.obsavan.android.ui.main

import dj.awaitOne

/**
 * Suspends until the first value from fetchCanGoogleTrial2 arrives, and returns only that value.
 */
internal suspend fun collectUiState(viewModel: MainViewModel) =
    viewModel.fetchCanGoogleTrial2().awaitOne()
