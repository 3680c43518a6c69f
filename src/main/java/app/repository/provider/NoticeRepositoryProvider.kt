/*
 * Lazily builds and caches a notice repository that wraps only a remote data source from
 * ApiFactory. clearRepository drops the cached instance, so the next getNoticeRepository call
 * builds a fresh one, while earlier callers keep the instance they already hold.
 */
package app.repository.provider

import android.content.Context
import app.zaim.ApiFactory
import net.obsavan.android.data.repository.NoticeRepository
import net.obsavan.android.data.repository.impl.NoticeRepositoryImpl
import net.obsavan.android.data.source.remote.NoticeRemoteDataSource

object NoticeRepositoryProvider {

    private var repository: NoticeRepository? = null

    @JvmStatic
    fun getNoticeRepository(context: Context): NoticeRepository {
        return repository ?: synchronized(this) {
            repository ?: NoticeRepositoryImpl(
                ApiFactory[context].createApi(NoticeRemoteDataSource::class),
            ).also {
                repository = it
            }
        }
    }

    fun clearRepository() {
        synchronized(this) {
            repository = null
        }
    }
}
