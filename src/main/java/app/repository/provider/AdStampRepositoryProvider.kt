package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.AdStampRepository
import net.obsavan.android.data.repository.impl.AdStampRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.AdStampRemoteDataSource

/**
 * Lazily creates one shared repository, reset by clearRepository.
 */
object AdStampRepositoryProvider {
    private var repository: AdStampRepository? = null

    @JvmStatic
    fun getAdStampRepository(context: Context): AdStampRepository {
        return repository ?: synchronized(this) {
            // Rechecked inside the lock so racing first calls do not build two instances.
            repository ?: AdStampRepositoryImpl(
                ZaimDatabase.getInstance(context).adStampDao(),
                ApiFactory[context].createApi(AdStampRemoteDataSource::class),
            ).also { repository = it }
        }
    }

    /** A separate, uncached repository on its own API client (a sync run on fresh instances). */
    @JvmStatic
    fun create(context: Context): AdStampRepository = AdStampRepositoryImpl(
        ZaimDatabase.getInstance(context).adStampDao(),
        ApiFactory[context, true].createApi(AdStampRemoteDataSource::class),
    )

    fun clearRepository() {
        synchronized(this) {
            repository = null
        }
    }
}
