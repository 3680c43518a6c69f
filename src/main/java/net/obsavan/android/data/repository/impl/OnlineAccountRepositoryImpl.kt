/*
 * Maps remote online-account calls to app models, passing most Completable and Single results
 * straight through from OnlineAccountRemoteDataSource. The fetch methods run a blocking execute()
 * inside Single.create and turn an unsuccessful response or a missing body field into null. They
 * then emit either the converted model or EmptyResponseException. getOnlineAccount does the same
 * as a suspend function by throwing, and requestOnlineAccountFetchSync returns null instead of
 * failing.
 */
package net.obsavan.android.data.repository.impl

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.io.IOException
import net.obsavan.android.data.source.remote.entity.OnlineAccountIdOnlyRemoteEntity
import net.obsavan.android.data.model.OnlineAccountModel
import net.obsavan.android.data.model.OnlineAccountProxyModel
import net.obsavan.android.data.repository.OnlineAccountRepository
import net.obsavan.android.data.source.remote.OnlineAccountRemoteDataSource

class OnlineAccountRepositoryImpl(private val remoteDataSource: OnlineAccountRemoteDataSource) : OnlineAccountRepository {

    override fun connectOnlineAccount(loginKey: String, options: Map<String, String>): Completable {
        return remoteDataSource.connectOnlineAccount(loginKey, options)
    }

    override fun connectOnlineAccountCall(loginCredentials: String, options: Map<String, String>): Single<OnlineAccountIdOnlyRemoteEntity> {
        return remoteDataSource.connectOnlineAccountCall(loginCredentials, options)
    }

    override fun disconnectOnlineAccount(onlineAccountId: Long, action: Int): Completable {
        return remoteDataSource.disconnectOnlineAccount(onlineAccountId, action)
    }

    override fun fetchOnlineAccount(onlineAccountId: Long): Single<OnlineAccountModel> {
        // execute() blocks the subscribing thread, and an exception it throws reaches subscribers
        // as the Single's error through Single.create.
        return Single.create { emitter: SingleEmitter<OnlineAccountModel> ->
            remoteDataSource.getOnlineAccount(onlineAccountId).execute().let { res ->
                if (!res.isSuccessful) {
                    // return@let null leaves only the let block, so the elvis branch below emits
                    // EmptyResponseException.
                    return@let null
                }

                res.body()?.onlineAccount
            }?.also {
                // also returns the non-null account, so the run branch executes only when the
                // response failed or lacked the field.
                emitter.onSuccess(OnlineAccountModel.fromRemoteEntity(it))
            } ?: run {
                emitter.onError(EmptyResponseException())
            }
        }
    }

    override fun fetchOnlineAccounts(): Single<List<OnlineAccountModel>> {
        return Single.create { emitter: SingleEmitter<List<OnlineAccountModel>> ->
            remoteDataSource.getOnlineAccounts().execute().let { res ->
                if (!res.isSuccessful) {
                    return@let null
                }

                res.body()?.onlineAccounts
            }?.also {
                // An empty list counts as success; only a failed response or a missing list field
                // gives an error.
                emitter.onSuccess(it.map { OnlineAccountModel.fromRemoteEntity(it) })
            } ?: run {
                emitter.onError(EmptyResponseException())
            }
        }
    }

    /**
     * The suspending variant reports the same failure cases by throwing EmptyResponseException
     * instead of using an emitter.
     */
    override suspend fun getOnlineAccount(onlineAccountId: Long): OnlineAccountModel =
            remoteDataSource.getOnlineAccountResponse(onlineAccountId).let { res ->
                if (!res.isSuccessful) {
                    return@let null
                }

                res.body()?.onlineAccount
            }?.let {
                OnlineAccountModel.fromRemoteEntity(it)
            } ?: run {
                throw EmptyResponseException()
            }

    override fun reconnectOnlineAccount(onlineAccountId: Long, loginKey: String): Completable {
        return remoteDataSource.reconnectOnlineAccount(onlineAccountId, loginKey)
    }

    override fun requestOnlineAccountFetchSync(onlineAccountId: Long, proxyId: Int): OnlineAccountProxyModel? =
            try {
                remoteDataSource.requestOnlineAccountFetch(onlineAccountId, proxyId).execute().let { res ->
                    if (!res.isSuccessful) {
                        return@let null
                    }

                    // A body without a proxy field also yields null here.
                    res.body()?.proxy
                }?.let {
                    OnlineAccountProxyModel.fromRemoteEntity(it)
                }

            } catch (e: IOException) {
                null
            }

    override fun requestOnlineAccountFetch(onlineAccountId: Long, proxyId: Int): Single<OnlineAccountProxyModel> {
        // Sends the same request as the sync variant, but a failed or empty response becomes
        // EmptyResponseException and an IOException becomes the Single's error.
        return Single.create { emitter: SingleEmitter<OnlineAccountProxyModel> ->
            remoteDataSource.requestOnlineAccountFetch(onlineAccountId, proxyId).execute().let { res ->
                if (!res.isSuccessful) {
                    return@let null
                }

                res.body()?.proxy
            }?.also {
                emitter.onSuccess(OnlineAccountProxyModel.fromRemoteEntity(it))
            } ?: run {
                emitter.onError(EmptyResponseException())
            }
        }
    }

    override fun resetOnlineAccountAnswer(onlineAccountId: Long): Completable {
        return remoteDataSource.resetOnlineAccountAnswer(onlineAccountId)
    }

    override fun saveOnlineAccountAnswer(onlineAccountId: Long, answer: String): Completable {
        return remoteDataSource.saveOnlineAccountAnswer(onlineAccountId, answer)
    }

    override fun updateOnlineAccountLoginInfo(onlineAccountId: Long, loginCredentials: String, options: Map<String, String>): Completable {
        return remoteDataSource.updateOnlineAccountLoginInfo(onlineAccountId, loginCredentials, options)
    }

    override fun updateOnlineAccountUserAutoFetch(onlineAccountId: Long, userAutoFetch: Int): Completable {
        return remoteDataSource.updateOnlineAccountUserAutoFetch(onlineAccountId, userAutoFetch)
    }

    /**
     * Signals an unsuccessful response or a body without the expected field.
     */
    class EmptyResponseException : Exception()
}
