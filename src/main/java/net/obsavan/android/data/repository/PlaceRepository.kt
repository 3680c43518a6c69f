package net.obsavan.android.data.repository

import java.io.IOException
import net.obsavan.android.data.model.PlaceModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.impl.PlaceRepositoryImpl.RemoteSyncFailedException
import pg.a_2
import pg.f_2

/**
 * Place lookups mix blocking methods named with Sync, f_2 streams and suspend calls.
 */
interface PlaceRepository {
    /**
     * RemoteSyncFailedException is separate from IOException, letting callers tell server-side
     * failure from transport failure.
     */
    @Throws(IOException::class, RemoteSyncFailedException::class)
    fun syncRemoteToLocal(modified: String, isCleared: Boolean): SyncStatsModel
    fun isCreatedNull(userId: Int): Boolean
    /**
     * Returns the number of rows removed.
     */
    fun deleteAllLocalSync(): Int
    fun findAllBySearchTextAndMode(searchText: String, mode: String?): f_2<List<PlaceModel>>
    fun findAllByName(name: String): List<PlaceModel>
    /**
     * Returns every place whose uid is not in uids.
     */
    fun findAllExceptUidsSync(uids: List<String>): List<PlaceModel>
    fun findAll(): f_2<List<PlaceModel>>
    fun findAllMatchByName(name: String): List<PlaceModel>
    fun findByUidSync(uid: String?): PlaceModel?
    fun findByTelSync(tel: String): PlaceModel?
    fun findLimitRecommendsSync(categoryId: Long, genreId: Long): List<PlaceModel>
    /**
     * firstTimeStoreCriterionTime is passed as a string; the implementation decides its format.
     */
    fun getFirstTimeStores(userId: Int, firstTimeStoreCriterionTime: String): List<PlaceModel>
    fun findByRemoteIdSync(remoteId: Long): PlaceModel?
    fun update(model: PlaceModel): a_2
    fun delete(model: PlaceModel): a_2
    suspend fun getUncategorizedPlaces(userId: Int): List<PlaceModel>
    /**
     * Lists uids stored more than once for a user, used with selectRemoteIdsByUserIdAndUid and
     * deleteByRemoteId to drop extras.
     */
    suspend fun selectDuplicatedUids(userId: Int): List<String>
    suspend fun selectRemoteIdsByUserIdAndUid(userId: Int, uid: String): List<Long>
    suspend fun deleteByRemoteId(remoteId: Long)
}
