package net.obsavan.android.data.repository

import net.obsavan.android.data.model.OnlineAccountModel
import net.obsavan.android.data.model.OnlineAccountProxyModel
import net.obsavan.android.data.source.remote.entity.OnlineAccountIdOnlyRemoteEntity
import pg.a_2
import pg.f_2

/**
 * Mutations return a_2 completion; queries return f_2 streams or suspend results.
 */
interface OnlineAccountRepository {
    fun fetchOnlineAccounts(): f_2<List<OnlineAccountModel>>
    fun fetchOnlineAccount(onlineAccountId: Long): f_2<OnlineAccountModel>
    suspend fun getOnlineAccount(onlineAccountId: Long): OnlineAccountModel?
    fun connectOnlineAccount(loginKey: String, options: Map<String, String>): a_2
    /**
     * Returns only the new remote id instead of completion, so the caller can follow up on that
     * account.
     */
    fun connectOnlineAccountCall(
        loginCredentials: String,
        options: Map<String, String>,
    ): f_2<OnlineAccountIdOnlyRemoteEntity>

    fun updateOnlineAccountLoginInfo(
        onlineAccountId: Long,
        loginCredentials: String,
        options: Map<String, String>,
    ): a_2

    /**
     * remainFlag is sent as an integer switch whose meaning the server defines.
     */
    fun disconnectOnlineAccount(onlineAccountId: Long, remainFlag: Int): a_2
    fun reconnectOnlineAccount(onlineAccountId: Long, loginKey: String): a_2
    fun requestOnlineAccountFetch(onlineAccountId: Long, appProxy: Int): f_2<OnlineAccountProxyModel>

    /**
     * Blocking fetch that may return null instead of throwing.
     */
    fun requestOnlineAccountFetchSync(
        onlineAccountId: Long,
        appProxy: Int,
    ): OnlineAccountProxyModel?

    fun saveOnlineAccountAnswer(id: Long, answer: String): a_2
    /**
     * Clears a previously saved answer for the same id.
     */
    fun resetOnlineAccountAnswer(id: Long): a_2
    fun updateOnlineAccountUserAutoFetch(onlineAccountId: Long, userAutoFetch: Int): a_2
}
