package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.GroupRepository
import net.obsavan.android.data.repository.impl.GroupRepositoryImpl
import net.obsavan.android.data.source.remote.GroupRemoteDataSource

/**
 * Hands out one shared GroupRepository; reset drops it (after a sync or a change of user).
 */
object GroupRepositoryProvider {

    private var repository: GroupRepository? = null

    @JvmStatic
    fun get(context: Context): GroupRepository {
        return repository ?: synchronized(this) {
            // Checked again under the lock so concurrent first calls share one instance.
            repository ?: GroupRepositoryImpl(ApiFactory[context].createApi(GroupRemoteDataSource::class)).also { repository = it }
        }
    }

    @JvmStatic
    fun reset() {
        synchronized(this) {
            repository = null
        }
    }
}
