package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.PostCodeRepository
import net.obsavan.android.data.repository.impl.PostCodeRepositoryImpl
import net.obsavan.android.data.source.remote.PostCodeRemoteDataSource

/**
 * Hands out one shared PostCodeRepository; clear drops it (after a sync or a change of user).
 */
object PostCodeProvider {

    private var repository: PostCodeRepository? = null

    @JvmStatic
    fun get(context: Context): PostCodeRepository {
        return repository ?: synchronized(this) {
            // Checked again under the lock so concurrent first calls share one instance.
            repository ?: PostCodeRepositoryImpl(ApiFactory[context].createApi(PostCodeRemoteDataSource::class)).also { repository = it }
        }
    }

    @JvmStatic
    fun getPostCodeRepository(context: Context): PostCodeRepository = get(context)

    @JvmStatic
    fun clear() {
        synchronized(this) {
            repository = null
        }
    }
}
