package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.DayOfMonthMemoRepository
import net.obsavan.android.data.repository.impl.DayOfMonthMemoRepositoryImpl
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.DayOfMonthMemoRemoteDataSource
import net.obsavan.android.data.source.remote.PresignedImageService

/**
 * Hands out the DayOfMonthMemoRepository of one user; reset drops it (after a sync or a change of user).
 */
object DayOfMonthMemoRepositoryProvider {

    private var repository: DayOfMonthMemoRepository? = null
    private var cachedId: Int? = null

    @JvmStatic
    fun get(context: Context, userId: Int): DayOfMonthMemoRepository {
        return synchronized(this) {
            // One instance per id: a call with another id replaces the cached one.
            repository?.takeIf { cachedId == userId } ?: DayOfMonthMemoRepositoryImpl(
                userId.toLong(),
                ZaimDatabase.getInstance(context).dayOfMonthMemoLocalDataSource(),
                ApiFactory[context].createApi(DayOfMonthMemoRemoteDataSource::class),
                ApiFactory[context].createApi(PresignedImageService::class),
            ).also {
                repository = it
                cachedId = userId
            }
        }
    }

    /**
     * Not cached: a separate instance with its own API client (ApiFactory[context, true]).
     */
    @JvmStatic
    fun create(context: Context, userId: Int): DayOfMonthMemoRepository = DayOfMonthMemoRepositoryImpl(
            userId.toLong(),
            ZaimDatabase.getInstance(context).dayOfMonthMemoLocalDataSource(),
            ApiFactory[context, true].createApi(DayOfMonthMemoRemoteDataSource::class),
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
