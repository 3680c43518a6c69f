/*
 * Fetches websites from a remote source and wraps the synchronous calls in Singles that emit
 * WebsiteModel values or EmptyResponseException. Both list overloads share subscribeWebsites,
 * which builds the Single and moves it to the io scheduler; the single-website fetch has no
 * scheduler of its own and runs on the subscribing thread. Cancel and reserve forward Completables
 * from the remote source, also subscribed on io.
 */
package net.obsavan.android.data.repository.impl

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import net.obsavan.android.data.model.WebsiteModel
import net.obsavan.android.data.repository.WebsiteRepository
import net.obsavan.android.data.source.remote.WebsiteRemoteDataSource

class WebsiteRepositoryImpl(
        private val remoteDataSource: WebsiteRemoteDataSource
) : WebsiteRepository {
    override fun fetchWebsites(): Single<List<WebsiteModel>> {
        // Both overloads pass a null websiteType; the no-arg one also passes a null group.
        return subscribeWebsites(groupId = null, websiteType = null)
    }

    override fun fetchWebsites(accountGroup: String): Single<List<WebsiteModel>> {
        return subscribeWebsites(groupId = accountGroup, websiteType = null)
    }

    override fun fetchWebsite(websiteId: Long): Single<WebsiteModel> {
        return Single.create { emitter: SingleEmitter<WebsiteModel> ->
            val response = remoteDataSource.getWebsite(websiteId).execute()
            // A failed status or a null body both become EmptyResponseException; an exception
            // thrown by execute() reaches the emitter as an error via Single.create.
            val websiteModel: WebsiteModel? = if (response.isSuccessful) {
                response.body()?.let { body ->
                    WebsiteModel.fromRemoteEntity(body.website)
                }
            } else {
                null
            }
            if (websiteModel != null) {
                emitter.onSuccess(websiteModel)
            } else {
                emitter.onError(EmptyResponseException())
            }
        }
    }

    override fun cancelOnlineAccount(websiteType: Long): Completable {
        return remoteDataSource.cancelOnlineAccount(websiteType)
                .subscribeOn(Schedulers.io())
    }

    override fun reserveOnlineAccount(websiteType: Long): Completable {
        return remoteDataSource.reserveOnlineAccount(websiteType)
                .subscribeOn(Schedulers.io())
    }

    private fun subscribeWebsites(
            groupId: String?,
            websiteType: String?
    ): Single<List<WebsiteModel>> =
            Single.create { emitter: SingleEmitter<List<WebsiteModel>> ->
                emitWebsites(groupId, websiteType, emitter)
            }.subscribeOn(Schedulers.io())

    private fun emitWebsites(
            groupId: String?,
            websiteType: String?,
            emitter: SingleEmitter<List<WebsiteModel>>
    ) {
        val remoteDataSourceCall = remoteDataSource.getWebsites(groupId, websiteType)
        val response = remoteDataSourceCall.execute()
        // An empty websites list is a success with an empty result; only a failed status or a null
        // body is an error.
        val websiteModels: List<WebsiteModel>? = if (response.isSuccessful) {
            response.body()?.let { body ->
                body.websites.map { remoteEntity ->
                    WebsiteModel.fromRemoteEntity(remoteEntity)
                }
            }
        } else {
            null
        }
        if (websiteModels != null) {
            emitter.onSuccess(websiteModels)
        } else {
            emitter.onError(EmptyResponseException())
        }
    }

    class EmptyResponseException : Exception()
}
