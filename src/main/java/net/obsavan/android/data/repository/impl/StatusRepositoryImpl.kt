/*
 * Exposes the remote status as an Rx Single. Each subscription makes a new blocking request on the
 * subscribing thread, and only the trial-day count from the response reaches the model.
 */
package net.obsavan.android.data.repository.impl

import io.reactivex.Single
import io.reactivex.SingleEmitter
import net.obsavan.android.data.model.StatusModel
import net.obsavan.android.data.repository.StatusRepository
import net.obsavan.android.data.source.remote.StatusRemoteDataSource

internal class StatusRepositoryImpl(
    private val remoteDataSource: StatusRemoteDataSource
) : StatusRepository {

    override fun status(): Single<StatusModel> {
        return Single.create(this::loadStatus)
    }

    private fun loadStatus(emitter: SingleEmitter<StatusModel>) {
        val response = remoteDataSource.status().execute()
        val responseBody = response.takeIf { it.isSuccessful }?.body()
        // Both a non-successful status and an empty body are reported to the subscriber as
        // `EmptyStatusException`.
        if (responseBody != null) {
            emitter.onSuccess(StatusModel(appTrialDays = responseBody.appTrialDays))
        } else {
            emitter.onError(
                EmptyStatusException()
            )
        }
    }

    class EmptyStatusException : Exception()
}
