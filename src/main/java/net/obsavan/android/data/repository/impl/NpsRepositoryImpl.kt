package net.obsavan.android.data.repository.impl

import net.obsavan.android.data.repository.NpsRepository
import net.obsavan.android.data.source.remote.NpsRemoteDataSource

/**
 * Sends the score and feedback to the remote only; nothing is stored locally.
 */
class NpsRepositoryImpl(
    private val npsRemoteDataSource: NpsRemoteDataSource
) : NpsRepository {

    /**
     * The four feedback strings are passed through unchanged, with no length or emptiness checks
     * here.
     */
    override suspend fun postNps(
        npsScore: Int,
        feedbackFirstItem: String,
        feedbackSecondItem: String,
        feedbackThirdItem: String,
        feedbackFourthItem: String
    ) {
        // The app field is always "Android", whatever the caller passes.
        npsRemoteDataSource.postReview(
            rating = npsScore,
            app = "Android",
            feedbackFirstItem = feedbackFirstItem,
            feedbackSecondItem = feedbackSecondItem,
            feedbackThirdItem = feedbackThirdItem,
            feedbackFourthItem = feedbackFourthItem
        )
    }
}
