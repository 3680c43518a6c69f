/*
 * Fetches sync times from the remote source with a blocking call and converts the response body
 * into a SyncModel; a non-2xx status or a null body becomes an IOException.
 */
package net.obsavan.android.data.repository.impl

import java.io.IOException
import net.obsavan.android.data.model.SyncModel
import net.obsavan.android.data.repository.SyncRepository
import net.obsavan.android.data.source.remote.SyncRemoteDataSource

internal class SyncRepositoryImpl(
    private val remoteDataSource: SyncRemoteDataSource
) : SyncRepository {

    @Throws(IOException::class)
    override fun syncTimes(options: Map<String, String>): SyncModel {
        return remoteDataSource.syncTimes(options)
            .execute()
            .takeIf { it.isSuccessful }
            ?.body()?.let {
                SyncModel.fromEntity(it)
            } ?: throw IOException()
    }
}
