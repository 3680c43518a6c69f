package app.repository.provider

import android.content.Context
import androidx.preference.PreferenceManager
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.impl.MoneyRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.MoneyRemoteDataSource
import net.obsavan.android.data.source.remote.PresignedImageService

/**
 * Hands out the MoneyRepository of one user; reset drops it (after a sync or a change of user).
 */
object MoneyRepositoryProvider {

    private var repository: MoneyRepository? = null
    private var cachedId: Int? = null

    @JvmStatic
    operator fun get(context: Context, userId: Int): MoneyRepository {
        return synchronized(this) {
            // One instance per id: a call with another id replaces the cached one.
            repository?.takeIf { cachedId == userId } ?: MoneyRepositoryImpl(
                userId.toLong(),
                ZaimDatabase.getInstance(context).moneyLocalDataSource(),
                ApiFactory[context].createApi(MoneyRemoteDataSource::class),
                ZaimDatabase.getInstance(context).placeLocalDataSource(),
                PreferenceManager.getDefaultSharedPreferences(context),
                ZaimDatabase.getInstance(context).settingLocalDataSource(),
                ApiFactory[context].createApi(PresignedImageService::class),
            ).also {
                repository = it
                cachedId = userId
            }
        }
    }

    /** The same for a user id held as Long. */
    @JvmStatic
    operator fun get(context: Context, userId: Long): MoneyRepository = get(context, userId.toInt())

    /**
     * Not cached: a separate instance with its own API client (ApiFactory[context, true]).
     */
    @JvmStatic
    fun create(context: Context, userId: Int): MoneyRepository = MoneyRepositoryImpl(
            userId.toLong(),
            ZaimDatabase.getInstance(context).moneyLocalDataSource(),
            ApiFactory[context, true].createApi(MoneyRemoteDataSource::class),
            ZaimDatabase.getInstance(context).placeLocalDataSource(),
            PreferenceManager.getDefaultSharedPreferences(context),
            ZaimDatabase.getInstance(context).settingLocalDataSource(),
            ApiFactory[context, true].createApi(PresignedImageService::class),
        )

    @JvmStatic
    fun reset() {
        synchronized(this) {
            repository = null
            cachedId = null
        }
    }
}
