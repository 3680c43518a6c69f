/*
 * Keeps one update repository that is built on the database's update DAO and retargeted to
 * whichever user id it is asked for. The cached instance is reused for every user rather than kept
 * per user.
 */
package app.repository.provider

import android.content.Context
import net.obsavan.android.data.repository.UpdateRepository
import net.obsavan.android.data.repository.impl.UpdateRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase

object UpdateRepositoryProvider {

    private var repository: UpdateRepositoryImpl? = null

    // Reuses the cached instance, switching it to the given user when needed.
    @JvmStatic
    fun getUpdateRepository(context: Context, userId: Int): UpdateRepository {
        // For example, if the cache holds user 5, a call for user 5 returns it here without
        // locking, while a call for user 7 goes on to the locked branch.
        return if (repository != null && repository!!.userId == userId) {
            repository!!
        } else {
            synchronized(this) {
                if (repository == null) {
                    repository = UpdateRepositoryImpl(
                            userId = userId,
                            localDataSource = ZaimDatabase.getInstance(context).updateDao(),
                    )
                }
                // The return leaves the function from inside the lock. If the cache holds user 5
                // and user 7 is requested, the same object is switched to 7, and anyone still
                // holding it sees user 7 too.
                return repository!!.apply { this.userId = userId }
            }
        }
    }

    fun clearRepository() {
        synchronized(this) {
            repository = null
        }
    }
}
