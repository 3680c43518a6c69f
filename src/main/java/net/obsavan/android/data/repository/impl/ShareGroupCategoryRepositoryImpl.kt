/*
 * Keeps a user's share-group categories and genres in the local store in step with the server, and
 * exposes them as model flows. The read methods look up the current user id from settings when the
 * flow is collected, then map local entities to models. The two sync methods pull remote changes
 * and key the results by (userId, remoteId). Rows already stored locally are updated with their
 * local ids, and the rest are inserted. The delete methods clear categories before genres.
 */
package net.obsavan.android.data.repository.impl

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.ShareGroupCategoryModel
import net.obsavan.android.data.model.ShareGroupGenreModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.ShareGroupCategoryRepository
import net.obsavan.android.data.source.local.ShareGroupCategoryLocalDataSource
import net.obsavan.android.data.source.local.ShareGroupGenreLocalDataSource
import net.obsavan.android.data.source.local.entity.ShareGroupCategoryLocalEntity
import net.obsavan.android.data.source.local.entity.ShareGroupGenreLocalEntity
import net.obsavan.android.data.source.local.entity.toModel
import net.obsavan.android.data.source.remote.ShareGroupRemoteDataSource
import net.obsavan.android.data.source.remote.entity.toLocalEntities
import retrofit2.HttpException

/**
 * シェアグループカテゴリデータ管理用repository
 */
class ShareGroupCategoryRepositoryImpl(
        private val settingRepository: SettingRepository,
        private val remoteDataSource: ShareGroupRemoteDataSource,
        private val categoryLocalDataSource: ShareGroupCategoryLocalDataSource,
        private val genreLocalDataSource: ShareGroupGenreLocalDataSource
) : ShareGroupCategoryRepository {
    /**
     * Each delete runs in its own Dispatchers.IO block, and the blocks run one after the other.
     * Categories are therefore gone before genre deletion starts, and a failure in the first stops
     * the second.
     */
    override suspend fun deleteAllByGroupId(userId: Long, groupId: Long) {
        withContext(Dispatchers.IO) {
            categoryLocalDataSource.deleteByGroupId(userId, groupId)
        }
        withContext(Dispatchers.IO) {
            genreLocalDataSource.deleteByGroupId(userId, groupId)
        }
    }

    /**
     * Unlike deleteAllByGroupId, this does not switch dispatchers, so the deletes run on the
     * caller's thread.
     */
    override fun deleteAllLocalSync(userId: Long) {
        categoryLocalDataSource.deleteAllLocalSync(userId)
        genreLocalDataSource.deleteAllLocalSync(userId)
    }

    override fun findAllHiddenGenres(groupId: Long): Flow<List<ShareGroupGenreModel>> {
        return flow {
            // The user id is read inside the cold flow, so each new collector gets the value
            // stored in settings at that moment.
            val userId = settingRepository.getCurrentUserIdAsync().toLong()
            // Every list the local source emits is forwarded as a list of models, so later local
            // changes reach collectors too.
            emitAll(genreLocalDataSource.findAllHidden(userId, groupId)
                    .map { entities -> entities.map { entity -> entity.toModel() } }
            )
        }
    }

    override fun findAllHiddenPaymentCategories(groupId: Long): Flow<List<ShareGroupCategoryModel>> {
        return flow {
            val userId = settingRepository.getCurrentUserIdAsync().toLong()
            // The hidden query is filtered to the "payment" mode only; no hidden-income query is
            // offered here.
            emitAll(categoryLocalDataSource.findAllHiddenByMode(userId, groupId, "payment")
                    .map { entities -> entities.map { entity -> entity.toModel() } }
            )
        }
    }

    override fun findAllIncomeCategories(groupId: Long): Flow<List<ShareGroupCategoryModel>> {
        return flow {
            val userId = settingRepository.getCurrentUserIdAsync().toLong()
            emitAll(categoryLocalDataSource.findAllByMode(userId, groupId, "income")
                    .map { entities -> entities.map { entity -> entity.toModel() } }
            )
        }
    }

    override fun findAllPaymentCategories(groupId: Long): Flow<List<ShareGroupCategoryModel>> {
        return flow {
            val userId = settingRepository.getCurrentUserIdAsync().toLong()
            emitAll(categoryLocalDataSource.findAllByMode(userId, groupId, "payment")
                    .map { entities -> entities.map { entity -> entity.toModel() } }
            )
        }
    }

    /**
     * The userId argument goes only to the grouper. The underlying query still uses the current
     * user id from settings.
     */
    override fun findIncomeCategoriesGroupedByName(
            groupId: Long,
            userId: Long
    ) = this.findAllIncomeCategories(groupId)
            .map { categoryModels -> ShareGroupCategoryGrouper.groupCategoriesByName(categoryModels, userId) }

    override fun findPaymentCategoriesGroupedByName(
            groupId: Long,
            userId: Long
    ) = this.findAllPaymentCategories(groupId)
            .map { categoryModels -> ShareGroupCategoryGrouper.groupCategoriesByName(categoryModels, userId) }


    /**
     * Blocking: Retrofit's execute() runs the request on the calling thread. A non-2xx status
     * throws HttpException, and a missing body throws IOException.
     */
    @Throws(IOException::class)
    override fun syncCategoryRemoteToLocal(
            userId: Long,
            groupId: Long,
            modified: String,
            deleteAll: Boolean
    ): SyncStatsModel {
        val response = remoteDataSource.categorySync(groupId, modified).execute()
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        val responseModel = response.body() ?: throw IOException("response body is null")
        // Each remote item carries its own userId and a nested list of categories. toLocalEntities
        // flattens them into local entities for the given user.
        val remoteCategories = responseModel.shareGroupCategories

        // リモートデータのカテゴリリストをまとめる
        val insertedEntities = remoteCategories
                .toLocalEntities(userId)
                .associateBy { entity ->
                    CategoryUniqueKey(entity.userId, entity.remoteId)
                }.toMutableMap()

        // The map starts with every remote entity, keyed by (userId, remoteId). If two entities
        // share a key, associateBy keeps the last one. Entries found locally are moved out into
        // updatedEntities, so whatever is left gets inserted.
        val updatedEntities = mutableListOf<ShareGroupCategoryLocalEntity>()
        val stats = SyncStatsModel()

        // With deleteAll, the group's rows are removed first and every remote entity is then
        // inserted, so numUpdates stays 0.
        if (deleteAll) {
            // 全削除
            stats.numDeletes += categoryLocalDataSource.deleteByGroupId(userId, groupId)
        } else {
            // ローカルに存在するものはupdate、残りはinsertする
            for (category in remoteCategories) {
                val remoteIds = category.categories.map { it.id }

                // Example: remote ids 10, 11 and 12, with 10 and 12 already stored. Those two
                // leave the map and are copied with their local ids, so the result is numUpdates 2
                // and numInserts 1.
                categoryLocalDataSource.findAllByRemoteIds(userId, category.userId, remoteIds).forEach { localCategory ->
                    insertedEntities.remove(CategoryUniqueKey(localCategory.userId, localCategory.remoteId))?.let { entity ->
                        val newEntity = entity.copy(id = localCategory.id)
                        updatedEntities.add(newEntity)
                    }
                }
            }
        }

        // Empty batches are skipped, so the local source is never called with an empty list.
        if (insertedEntities.isNotEmpty()) {
            stats.numInserts += categoryLocalDataSource.insert(insertedEntities.values.toList()).size
        }

        if (updatedEntities.isNotEmpty()) {
            stats.numUpdates += categoryLocalDataSource.update(updatedEntities)
        }

        // The counts come from what the local source reports: the number of deleted rows, the size
        // of the returned insert list, and the update count.
        return stats
    }

    /**
     * Works step for step like syncCategoryRemoteToLocal, including the blocking call, the errors
     * thrown and the key handling, but on genres.
     */
    @Throws(IOException::class)
    override fun syncGenreRemoteToLocal(
            userId: Long,
            groupId: Long,
            modified: String,
            deleteAll: Boolean
    ): SyncStatsModel {
        val response = remoteDataSource.genreSync(groupId, modified).execute()
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        val responseModel = response.body() ?: throw IOException("response body is null")
        val remoteGenres = responseModel.shareGroupGenres

        // リモートデータのジャンルリストをまとめる
        val insertedEntities = remoteGenres
                .toLocalEntities(userId)
                .associateBy { GenreUniqueKey(it.userId, it.remoteId) }
                .toMutableMap()

        val updatedEntities = mutableListOf<ShareGroupGenreLocalEntity>()
        val stats = SyncStatsModel()

        if (deleteAll) {
            // 全削除
            stats.numDeletes += genreLocalDataSource.deleteByGroupId(userId, groupId)
        } else {
            // ローカルに存在するものはupdate、残りはinsertする
            for (genreResource in remoteGenres) {
                val remoteIds = genreResource.genres.map { it.id }

                // The lookup uses the remote item's userId. The removal key uses the stored row's
                // userId and remoteId, so only matching keys turn into updates.
                genreLocalDataSource.findAllByRemoteIds(userId, genreResource.userId, remoteIds).forEach { localGenre ->
                    insertedEntities.remove(GenreUniqueKey(localGenre.userId, localGenre.remoteId))?.let { entity ->
                        val newEntity = entity.copy(id = localGenre.id)
                        updatedEntities.add(newEntity)
                    }
                }
            }
        }

        if (insertedEntities.isNotEmpty()) {
            stats.numInserts += genreLocalDataSource.insert(insertedEntities.values.toList()).size
        }

        if (updatedEntities.isNotEmpty()) {
            stats.numUpdates += genreLocalDataSource.update(updatedEntities)
        }

        return stats
    }

    /**
     * Data classes compare by value, so a key built from a local row finds the map entry built
     * from the remote entity with the same pair.
     */
    private data class CategoryUniqueKey(val userId: Long, val remoteId: Long)

    private data class GenreUniqueKey(val userId: Long, val remoteId: Long)
}
