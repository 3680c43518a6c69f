package net.obsavan.android.data.repository.impl

import net.obsavan.android.data.model.CompareDataModel
import net.obsavan.android.data.repository.CompareDataRepository
import net.obsavan.android.data.source.remote.CompareDataRemoteSource
import reactive.Flow2

/**
 * Passes compare data for a share group straight from the remote source, converting each entity to
 * a model.
 */
class CompareDataRepositoryImpl(
    private val remoteDataSource: CompareDataRemoteSource
) : CompareDataRepository {

    override fun getCompareData(shareGroupId: Long): Flow2<CompareDataModel> {
        return remoteDataSource.getCompareData(shareGroupId)
            .map { entity -> CompareDataModel.fromEntity(entity) }
    }
}
