package net.obsavan.android.data.repository

import net.obsavan.android.data.model.InsuranceAccountModel
import net.obsavan.android.data.repository.impl.InsuranceAccountRepositoryImpl
import io.reactivex.Single

/**
 * Repository for insurance accounts, where the local data source is taken as authoritative.
 */
interface InsuranceAccountRepository {


    /**
     * Reads remote data directly, bypassing the local source that the suspend methods treat as
     * authoritative.
     */
    @Deprecated("ローカルデータソースを正とするため [fetch] または [findAllByUserId] を使用してください")
    fun fetchAll(): Single<List<InsuranceAccountModel>>

    /**
     * アカウント情報を先に更新してから最初の参照
     */
    @Throws(InsuranceAccountRepositoryImpl.FetchException::class)
    suspend fun fetch(userId: Long):List<InsuranceAccountModel>

    /**
     * Reads locally only, without refreshing first, unlike fetch.
     */
    suspend fun findAllByUserId(userId: Long):List<InsuranceAccountModel>

    /**
     * Needs both the user id and the remote id; null for a missing account.
     */
    suspend fun findByRemoteId(userId: Long, remoteId: Long):InsuranceAccountModel?

}
