/*
 * Declares user-table queries as abstract methods and adds forwarders under the repository's
 * names, each passing its arguments unchanged to one query. Lookups by remote id come in three
 * forms: blocking, suspend and Flow, and the blocking and Flow forms have forwarders. The
 * per-field updates and the image-flag clears each take the remote id last.
 */
package accountdb

import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.entity.UserLocalEntity

/**
 * Access to the users table (one row per account signed in on this device); UserDaoImpl runs it on the app database.
 */
abstract class UserDao {
    /**
     * This and count-free getters like getAll are called by their own names; count has no
     * forwarder.
     */
    abstract fun count(): Int
    abstract fun getAll(): List<UserLocalEntity>
    abstract fun findByRemoteIds(remoteIds: List<Int>): List<UserLocalEntity>
    abstract suspend fun findByRemoteIdSuspend(remoteId: Int): UserLocalEntity?
    abstract fun getByRemoteId(remoteId: Int): UserLocalEntity?
    abstract fun observeByRemoteId(remoteId: Int): Flow<UserLocalEntity?>
    abstract fun getActiveUsers(): List<UserLocalEntity>
    abstract fun findChargedActiveUser(): UserLocalEntity?
    abstract fun insertUser(entity: UserLocalEntity)
    abstract fun insertAll(entities: List<UserLocalEntity>): List<Long>
    abstract fun updateAll(entities: List<UserLocalEntity>): Int
    abstract fun deleteByRemoteId(remoteId: Int): Int
    abstract fun updateProfileModified(profileModified: String, remoteId: Int)
    abstract fun updateProfileImageUrl(url: String, remoteId: Int)
    abstract fun updateCoverImageUrl(url: String, remoteId: Int)
    abstract fun clearProfileImageFlag(remoteId: Int)
    abstract fun clearCoverImageFlag(remoteId: Int)
    abstract fun updateCharge(charge: String, remoteId: Int)

    // The names the user repository calls, on the queries above.
    fun findAll(): List<UserLocalEntity> = getAll()

    fun findAllRegular(): List<UserLocalEntity> = getActiveUsers()

    fun findByRemoteId(remoteId: Int): UserLocalEntity? = getByRemoteId(remoteId)

    /**
     * The Flow emits null while no row has that remote id.
     */
    fun findFlowByRemoteId(remoteId: Int): Flow<UserLocalEntity?> = observeByRemoteId(remoteId)

    /**
     * Forwards to findChargedActiveUser; callers must handle null.
     */
    fun findPremium(): UserLocalEntity? = findChargedActiveUser()

    /**
     * The returned ids come straight from insertAll.
     */
    fun insert(entities: List<UserLocalEntity>): List<Long> = insertAll(entities)

    /**
     * Writes the single entity through insertUser, not through updateAll.
     */
    fun update(entity: UserLocalEntity) = insertUser(entity)

    /**
     * Returns the row count from deleteByRemoteId.
     */
    fun delete(remoteId: Int): Int = deleteByRemoteId(remoteId)

    /**
     * Forwards to clearProfileImageFlag; it leaves the stored profile image url alone unless that
     * query changes it.
     */
    fun resetProfileImage(remoteId: Int) = clearProfileImageFlag(remoteId)

    fun resetCoverImage(remoteId: Int) = clearCoverImageFlag(remoteId)
}
