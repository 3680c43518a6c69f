/*
 * Searches places through a remote source in two forms: searchPlace wraps the call in a Single
 * that fails with EmptyResponseException, while searchPlaceSync blocks the caller and throws
 * IOException on a failed status or null body.
 */
package net.obsavan.android.data.repository.impl

import io.reactivex.Single
import io.reactivex.SingleEmitter
import net.obsavan.android.data.model.YahooPlaceModel
import net.obsavan.android.data.repository.YahooPlaceRepository
import net.obsavan.android.data.source.remote.YahooPlaceRemoteDataSource
import java.io.IOException

class YahooPlaceRepositoryImpl(
    private val remoteDataSource: YahooPlaceRemoteDataSource
) : YahooPlaceRepository {
    override fun searchPlace(options: Map<String, String>): Single<List<YahooPlaceModel>> {
        // No scheduler is applied, so the request runs on the thread that subscribes, once per
        // subscription.
        return Single.create { emitter: SingleEmitter<List<YahooPlaceModel>> ->
            val response = remoteDataSource.searchPlace(options).execute()
            val places: List<YahooPlaceModel>? = if (response.isSuccessful) {
                response.body()?.let {
                    it.places.map { place ->
                        YahooPlaceModel.fromRemoteEntity(place)
                    }
                }
            } else {
                null
            }
            if (places != null) {
                emitter.onSuccess(places)
            } else {
                emitter.onError(EmptyResponseException())
            }
        }
    }

    override fun searchPlaceSync(options: Map<String, String>): List<YahooPlaceModel> {
        val response = remoteDataSource.searchPlace(options).execute()
        val places: List<YahooPlaceModel>? = if (response.isSuccessful) {
            response.body()?.let {
                // Converts the list in one call rather than per element as searchPlace does.
                YahooPlaceModel.fromRemoteEntities(it.places)
            }
        } else {
            null
        }
        if (places != null) {
            return places
        } else {
            // Also covers a null body, not only a failed status; network errors from execute()
            // propagate unchanged.
            throw IOException()
        }
    }

    class EmptyResponseException : Exception()
}
