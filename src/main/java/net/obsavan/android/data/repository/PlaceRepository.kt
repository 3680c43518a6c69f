/*
 * Declares place lookups and edits keyed by uid, tel, name, remoteId and userId, plus a
 * remote-to-local sync that returns SyncStatsModel.
 */
package net.obsavan.android.data.repository

import java.io.IOException
import net.obsavan.android.data.model.PlaceModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.impl.PlaceRepositoryImpl.RemoteSyncFailedException
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Place lookups mix blocking methods named with Sync, Single streams and suspend calls.
 */
interface PlaceRepository {
    /**
     * Declares both IOException and the implementation's RemoteSyncFailedException, which Java
     * callers must catch and Kotlin callers are not forced to.
     */
    @Throws(IOException::class, RemoteSyncFailedException::class)
    fun syncRemoteToLocal(modified: String, isCleared: Boolean): SyncStatsModel
    /**
     * userId is an Int throughout this interface, while MoneyTagRepository takes it as a Long.
     */
    fun isCreatedNull(userId: Int): Boolean
    fun deleteAllLocalSync(): Int
    fun findAllBySearchTextAndMode(searchText: String, mode: String?): Single<List<PlaceModel>>
    fun findAllByName(name: String): List<PlaceModel>
    fun findAllExceptUidsSync(uids: List<String>): List<PlaceModel>
    fun findAll(): Single<List<PlaceModel>>
    fun findAllMatchByName(name: String): List<PlaceModel>
    /**
     * Only findByUidSync accepts a null key. The tel and remoteId lookups also return a nullable
     * PlaceModel but require a non-null key.
     */
    fun findByUidSync(uid: String?): PlaceModel?
    fun findByTelSync(tel: String): PlaceModel?
    fun findLimitRecommendsSync(categoryId: Long, genreId: Long): List<PlaceModel>
    fun getFirstTimeStores(userId: Int, firstTimeStoreCriterionTime: String): List<PlaceModel>
    fun findByRemoteIdSync(remoteId: Long): PlaceModel?
    fun update(model: PlaceModel): Completable
    fun delete(model: PlaceModel): Completable
    suspend fun getUncategorizedPlaces(userId: Int): List<PlaceModel>
    suspend fun selectDuplicatedUids(userId: Int): List<String>
    suspend fun selectRemoteIdsByUserIdAndUid(userId: Int, uid: String): List<Long>
    suspend fun deleteByRemoteId(remoteId: Long)
}
