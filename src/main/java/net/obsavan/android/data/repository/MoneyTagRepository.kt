/*
 * Declares tag operations keyed by a Long userId: suspend add and delete, a Flow from get, and a
 * blocking remote-to-local sync.
 */
package net.obsavan.android.data.repository

import androidx.annotation.WorkerThread
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.model.MoneyTagModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.impl.MoneyTagRepositoryImpl.SyncException

interface MoneyTagRepository {
    suspend fun add(userId: Long, name: String)

    suspend fun delete(userId: Long, id: Long)

    fun get(userId: Long): Flow<List<MoneyTagModel>>

    @WorkerThread
    @Throws(IOException::class, SyncException::class)
    fun syncRemoteToLocal(userId: Long, modified: String?, isCleared: Boolean): SyncStatsModel
}
