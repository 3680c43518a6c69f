/*
 * Declares connect, fetch, login-update, disconnect and answer operations for online accounts,
 * mostly keyed by a Long onlineAccountId.
 */
package net.obsavan.android.data.repository

import net.obsavan.android.data.model.OnlineAccountModel
import net.obsavan.android.data.model.OnlineAccountProxyModel
import net.obsavan.android.data.source.remote.entity.OnlineAccountIdOnlyRemoteEntity
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Mutations return Completable completion; queries return Single streams or suspend results.
 */
interface OnlineAccountRepository {
    fun fetchOnlineAccounts(): Single<List<OnlineAccountModel>>
    fun fetchOnlineAccount(onlineAccountId: Long): Single<OnlineAccountModel>
    /**
     * Suspend, nullable lookup beside the Single-returning fetchOnlineAccount above.
     */
    suspend fun getOnlineAccount(onlineAccountId: Long): OnlineAccountModel?
    fun connectOnlineAccount(loginKey: String, options: Map<String, String>): Completable
    /**
     * Unlike connectOnlineAccount, which takes a loginKey and signals only completion, this takes
     * loginCredentials and returns a Single of an id-only entity.
     */
    fun connectOnlineAccountCall(
        loginCredentials: String,
        options: Map<String, String>,
    ): Single<OnlineAccountIdOnlyRemoteEntity>

    fun updateOnlineAccountLoginInfo(
        onlineAccountId: Long,
        loginCredentials: String,
        options: Map<String, String>,
    ): Completable

    /**
     * remainFlag is passed as an Int; reconnect below takes a loginKey rather than the options
     * map.
     */
    fun disconnectOnlineAccount(onlineAccountId: Long, remainFlag: Int): Completable
    fun reconnectOnlineAccount(onlineAccountId: Long, loginKey: String): Completable
    fun requestOnlineAccountFetch(onlineAccountId: Long, appProxy: Int): Single<OnlineAccountProxyModel>

    /**
     * Blocking counterpart of requestOnlineAccountFetch; it returns a nullable model instead of a
     * Single.
     */
    fun requestOnlineAccountFetchSync(
        onlineAccountId: Long,
        appProxy: Int,
    ): OnlineAccountProxyModel?

    fun saveOnlineAccountAnswer(id: Long, answer: String): Completable
    fun resetOnlineAccountAnswer(id: Long): Completable
    fun updateOnlineAccountUserAutoFetch(onlineAccountId: Long, userAutoFetch: Int): Completable
}
