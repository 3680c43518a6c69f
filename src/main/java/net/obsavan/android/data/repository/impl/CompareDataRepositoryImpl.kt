package net.obsavan.android.data.repository.impl

import net.obsavan.android.data.model.CompareDataModel
import net.obsavan.android.data.repository.CompareDataRepository
import net.obsavan.android.data.source.remote.CompareDataRemoteSource
import io.reactivex.Single

/**
 * Passes compare data for a genre straight from the remote source, converting each entity to
 * a model.
 */
class CompareDataRepositoryImpl(
    private val remoteDataSource: CompareDataRemoteSource
) : CompareDataRepository {

    override fun getCompareData(genreId: Long): Single<CompareDataModel> {
        return remoteDataSource.getCompareData(genreId)
            .map { entity -> CompareDataModel.fromEntity(entity) }
    }
}
