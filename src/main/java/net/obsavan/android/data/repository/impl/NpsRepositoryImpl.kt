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
     * The feedback is passed through unchanged, with no length or emptiness checks here.
     */
    override suspend fun postNps(
        point: Int,
        appVersion: String,
        androidVersion: String,
        deviceName: String?,
        feedback: String?
    ) {
        // The device field is always "Android", whatever the caller passes.
        npsRemoteDataSource.postReview(
            point = point,
            device = "Android",
            version = appVersion,
            osVersion = androidVersion,
            model = deviceName,
            feedback = feedback
        )
    }
}
