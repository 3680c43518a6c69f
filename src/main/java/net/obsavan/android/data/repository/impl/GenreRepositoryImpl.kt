/*
 * A genre repository bound to one userId: reads come from the local data source and are mapped to
 * GenreModel, while create, hide, restore, sort and update go to the remote source. Suspend reads
 * switch to defaultDispatcher, and the Sync variants block the calling thread. syncRemoteToLocal
 * downloads genres for a modified marker and merges them into the local store. It either clears
 * the user's rows first or matches on remoteId, updating known rows and inserting the rest.
 * Because userId is a var read on every call, changing it points all later calls at another user's
 * rows.
 */
package net.obsavan.android.data.repository.impl

import io.reactivex.SingleEmitter
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.source.local.GenreLocalDataSource
import net.obsavan.android.data.source.local.entity.GenreLocalEntity
import net.obsavan.android.data.source.remote.GenreRemoteDataSource
import net.obsavan.android.data.source.remote.entity.Genre
import net.obsavan.android.data.source.remote.entity.GenresRemoteEntity
import net.obsavan.android.data.source.remote.entity.toLocalEntity
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementation of the Genre repository for getting data from local or remote data sources.
 *
 * @property userId          接続中のユーザID
 * @property localDataSource ローカルからデータロードに用いるデータソース
 * @property remoteDataSource サーバーからデータロードに用いるデータソース
 */
class GenreRepositoryImpl(
    var userId: Int,
    private val localDataSource: GenreLocalDataSource,
    private val remoteDataSource: GenreRemoteDataSource,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO
) : GenreRepository {

    /**
     * Writes on the calling thread with no dispatcher switch, like every Sync method here.
     */
    override fun addItemSync(model: GenreModel) {
        localDataSource.insertItem(model.toLocalEntity())
    }

    override fun createGenre(field: Map<String, String>): Single<GenreModel> {
        return Single
                .create<GenreModel> { emitter ->
                    executeCreateGenre(field, emitter)
                }
    }

    /**
     * Runs the blocking request inside Single.create, so a failed status or empty body throws
     * IOException, which RxJava delivers to the subscriber as onError.
     */
    private fun executeCreateGenre(field: Map<String, String>, emitter: SingleEmitter<GenreModel>) {
        val response = remoteDataSource.createGenre(field)
                .execute()
        val postGenreEntity = if (response.isSuccessful) response.body() else null
        postGenreEntity?.let {
            emitter.onSuccess(GenreModel.fromPostGenreRemoteEntity(it, userId))
        } ?: throw IOException()
    }

    /**
     * Returns the count reported by deleteByUserId, which syncRemoteToLocal also records as
     * numDeletes.
     */
    override fun deleteAllLocalSync(): Int {
        return localDataSource.deleteByUserId(userId)
    }

    override suspend fun findAllActive(): List<GenreModel> {
        return withContext(defaultDispatcher) {
            localDataSource.findAllActive(userId)
                    .map(GenreModel::fromEntity)
        }
    }

    override suspend fun findAllHidden(): List<GenreModel> {
        return withContext(defaultDispatcher) {
            localDataSource.findAllHidden(userId).map(GenreModel::fromEntity)
        }
    }

    override fun findAllHiddenSync(): List<GenreModel> {
        return localDataSource.findAllHiddenDeprecated(userId).map(GenreModel::fromEntity)
    }

    /**
     * Uses the same query arguments as findByCategoryIdSync, but each list the local Flow emits is
     * converted to models as it arrives.
     */
    override fun findByCategoryId(categoryId: Long): Flow<List<GenreModel>> {
        val flow = localDataSource.findByCategoryIdFlow(
            userId,
            categoryId,
            1,
            "sort, remote_id",
            Int.MAX_VALUE
        )
        return GenreModelFlow(flow)
    }

    override fun findByCategoryIdSync(categoryId: Long): List<GenreModel> {
        return localDataSource.findByCategoryId(
                        userId,
                        categoryId,
                        1,
                        "sort, remote_id",
                        Int.MAX_VALUE
                )
                .map { GenreModel.fromEntity(it) }
    }

    override suspend fun findByRemoteId(remoteId: Long): GenreModel? {
        return withContext(defaultDispatcher) {
            localDataSource.findByRemoteId(userId, remoteId)?.let {
                GenreModel.fromEntity(it)
            }
        }
    }

    override fun findByRemoteIdSync(remoteId: Long): GenreModel? {
        return localDataSource.findByRemoteId(userId, remoteId)?.let {
            GenreModel.fromEntity(it)
        }
    }

    /**
     * Same query as findByCategoryIdSync except the last argument is 1; an empty result gives null
     * instead of letting first() throw.
     */
    override fun findFirstItemByCategoryIdSync(categoryId: Long): GenreModel? {
        val entities = localDataSource.findByCategoryId(
            userId,
            categoryId,
            1,
            "sort, remote_id",
            1
        )
        return if (entities.isNotEmpty()) {
            GenreModel.fromEntity(entities.first())
        } else {
            null
        }
    }

    /**
     * Differs from findByCategoryIdSync only in passing -1 instead of 1 as the third argument.
     */
    override fun findHidedItemsByCategoryIdSync(categoryId: Long): List<GenreModel> {
        return localDataSource.findByCategoryId(
                        userId,
                        categoryId,
                        -1,
                        "sort, remote_id",
                        Int.MAX_VALUE
                )
                .map { GenreModel.fromEntity(it) }
    }

    override suspend fun findItemsNameByCategoryId(categoryId: Long): List<String> {
        return withContext(defaultDispatcher) {
            localDataSource.findNamesByCategoryId(userId, categoryId, 1)
        }
    }

    override fun findItemsNameByCategoryIdSync(categoryId: Long): List<String> {
        return localDataSource.findNamesByCategoryId(userId, categoryId, 1)
    }

    /**
     * Unlike the other suspend reads, it has no withContext, so it runs in the caller's context.
     * Rows without a remoteId are dropped, so the array can be shorter than names.
     */
    override suspend fun findItemsRemoteIdByNames(names: Array<String>): LongArray {
        return localDataSource.findAllByNames(userId, names.toList()).mapNotNull { it.remoteId }.toLongArray()
    }

    override fun hideGenre(genreId: Long): Completable {
        return remoteDataSource.hideGenre(genreId)
    }

    override fun restoreGenre(genreId: Long): Completable {
        return remoteDataSource.restoreGenre(genreId)
    }

    override fun sortGenre(params: Map<String, String>): Completable {
        return remoteDataSource.sortGenre(params)
    }

    override fun syncRemoteToLocal(modified: String, deleteAllBeforeInsert: Boolean): SyncStatsModel {
        // A non-success status, a null body or null genres all become SyncFailedException.
        // Exceptions thrown by execute itself propagate unchanged.
        val genres = remoteDataSource.remoteSync(modified)
                .execute()
                .takeIf(Response<GenresRemoteEntity>::isSuccessful)
                ?.body()
                ?.genres
                ?: throw SyncFailedException()
        // Keyed by remoteId; the !! throws if a converted entity lacks one, and duplicate ids keep
        // only the last entity.
        val localEntities = genres
                .toLocalEntity(userId.toLong())
                .associateBy { it.remoteId!! }
                .toMutableMap()
        val editableEntities = mutableListOf<GenreLocalEntity>()
        val stats = SyncStatsModel()
        // When clearing first, no rows are matched, so every downloaded genre is inserted.
        if (deleteAllBeforeInsert) {
            stats.numDeletes = localDataSource.deleteByUserId(userId)
        } else {
            // Each local row found for a downloaded id is removed from the insert map, and the
            // remote entity takes the local id so update overwrites that row. Example: remote ids
            // 5, 6, 7 with 5 and 7 stored locally gives 2 updates and 1 insert.
            val alreadySynced =
                    localDataSource.findAllByRemoteIds(userId.toLong(), genres.map(Genre::id))
            for (local in alreadySynced) {
                val remote = localEntities.remove(local.remoteId)
                remote?.let {
                    it.id = local.id
                    editableEntities += it
                }
            }
        }
        // When a list is empty, the matching counter keeps the value SyncStatsModel starts with.
        if (localEntities.isNotEmpty()) {
            stats.numInserts = localDataSource.insert(localEntities.values.toList()).size
        }
        if (editableEntities.isNotEmpty()) {
            stats.numUpdates = localDataSource.update(editableEntities)
        }
        return stats
    }

    override fun updateGenre(genreId: Long, field: Map<String, String>): Completable {
        return remoteDataSource.updateGenre(genreId, field)
    }

    override fun updateItemSync(model: GenreModel) {
        localDataSource.updateItem(model.toLocalEntity())
    }

    companion object

    /**
     * Thrown by syncRemoteToLocal when the remote response gives no usable genre list.
     */
    class SyncFailedException : Exception()

    /**
     * Each collect subscribes to the upstream local Flow anew, so the adapter holds no state
     * between collectors.
     */
    private class GenreModelFlow(
        private val upstream: Flow<List<GenreLocalEntity>>
    ) : Flow<List<GenreModel>> {
        override suspend fun collect(collector: FlowCollector<List<GenreModel>>) {
            upstream.collect(GenreModelCollector(collector))
        }

        private class GenreModelCollector(
            private val downstream: FlowCollector<List<GenreModel>>
        ) : FlowCollector<List<GenreLocalEntity>> {
            /**
             * Converts every emitted list in the collector's coroutine, so large lists are mapped
             * on whatever context the consumer collects in.
             */
            override suspend fun emit(value: List<GenreLocalEntity>) {
                downstream.emit(value.map { GenreModel.fromEntity(it) })
            }
        }
    }
}
