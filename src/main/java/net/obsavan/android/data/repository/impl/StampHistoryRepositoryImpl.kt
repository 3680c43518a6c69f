/*
 * Fetches the stamp history in a blocking call and converts the response body into a model. A
 * non-successful status and a null body both end in a bare `IOException`, so callers cannot tell
 * the two apart.
 */
package net.obsavan.android.data.repository.impl

import java.io.IOException
import net.obsavan.android.data.model.StampHistoryModel
import net.obsavan.android.data.repository.StampHistoryRepository
import net.obsavan.android.data.source.remote.StampHistoryRemoteDataSource

/**
 * スタンプ履歴のレポジトリ実装クラス
 */
internal class StampHistoryRepositoryImpl constructor(
    private val remoteDataSource: StampHistoryRemoteDataSource
) : StampHistoryRepository {

    override fun stampHistory(): StampHistoryModel {
        val response = remoteDataSource.stampHistory().execute()
        val responseBody = response.takeIf { it.isSuccessful }?.body()
        if (responseBody != null) {
            return StampHistoryModel.fromEntity(responseBody)
        } else {
            throw IOException()
        }
    }
}
