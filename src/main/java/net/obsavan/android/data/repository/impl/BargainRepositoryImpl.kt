/*
 * Fetches the bargain list from the remote source with a blocking call made when the Observable is
 * subscribed, and emits it once as BargainModel items before completing. Any other outcome ends
 * the stream with BargainNotFoundException.
 */
package net.obsavan.android.data.repository.impl

import net.obsavan.android.data.model.BargainModel
import net.obsavan.android.data.repository.BargainRepository
import net.obsavan.android.data.source.remote.BargainRemoteDataSource
import io.reactivex.Observable

class BargainRepositoryImpl(private val remoteDataSource: BargainRemoteDataSource) :
    BargainRepository {

    override fun bargainInfo(): Observable<List<BargainModel>> {
        return Observable.create { emitter ->
            val response = remoteDataSource.bargainInfo().execute()
            // A failed status, a null body or a null bargains list all leave data null, while an
            // empty list still counts as data and is emitted.
            val data = if (response.isSuccessful) {
                response.body()?.bargains?.map { BargainModel.fromEntity(it) }
            } else null

            if (data != null) {
                emitter.onNext(data)
                emitter.onComplete()
            } else {
                emitter.onError(BargainNotFoundException())
            }
        }
    }

    class BargainNotFoundException : Exception()
}
