/*
 * Declares read and sync access to a share group's payment and income categories and its genres.
 * Category and genre lists come back as Flows, and the grouped variants map each name to every
 * category sharing it for the given owner. Categories and genres are synced by two separate
 * blocking calls with identical parameters. Either sync may throw IOException.
 */
package net.obsavan.android.data.repository

import java.io.IOException

import kotlinx.coroutines.flow.Flow

import net.obsavan.android.data.model.ShareGroupCategoryModel
import net.obsavan.android.data.model.ShareGroupGenreModel
import net.obsavan.android.data.model.SyncStatsModel

interface ShareGroupCategoryRepository {

    /**
     * 支出カテゴリーを取得する
     * @param shareGroupId Long
     * @return List<ShareGroupCategoryModel>
     */
    fun findAllPaymentCategories(shareGroupId: Long): Flow<List<ShareGroupCategoryModel>>

    /**
     * まとめられた支出カテゴリーを取得する
     * @param shareGroupId Long
     * @param ownerId Long
     * @return List<ShareGroupCategoryModelをnameでgroupByしたList>
     */
    fun findPaymentCategoriesGroupedByName(shareGroupId: Long, ownerId: Long): Flow<Map<String, List<ShareGroupCategoryModel>>>

    /**
     * Hidden categories are offered for payments only; hidden genres come from
     * findAllHiddenGenres, and no hidden income lookup is declared.
     */
    fun findAllHiddenPaymentCategories(shareGroupId: Long): Flow<List<ShareGroupCategoryModel>>

    /**
     * 収入カテゴリーを取得する
     * @param shareGroupId Long
     * @return List<ShareGroupCategoryModel>
     */
    fun findAllIncomeCategories(shareGroupId: Long): Flow<List<ShareGroupCategoryModel>>

    /**
     * まとめられた収入カテゴリーを取得する
     * @param shareGroupId Long
     * @param ownerId Long
     * @return List<ShareGroupCategoryModelをnameでgroupByしたList>
     */
    fun findIncomeCategoriesGroupedByName(shareGroupId: Long, ownerId: Long): Flow<Map<String, List<ShareGroupCategoryModel>>>

    /**
     * ジャンルを取得する
     * @param shareGroupId
     */
    fun findAllHiddenGenres(shareGroupId: Long): Flow<List<ShareGroupGenreModel>>

    /**
     * Category and genre syncs take the same userId, groupId, modified and isCleared values, so a
     * caller syncing both passes one set to each.
     */
    @Throws(IOException::class)
    fun syncCategoryRemoteToLocal(userId: Long, groupId: Long, modified: String, isCleared: Boolean): SyncStatsModel

    @Throws(IOException::class)
    fun syncGenreRemoteToLocal(userId: Long, groupId: Long, modified: String, isCleared: Boolean): SyncStatsModel

    /**
     * Clears local data by user alone and returns on the calling thread, whereas
     * deleteAllByGroupId is a suspend call limited to one share group.
     */
    fun deleteAllLocalSync(localUserId: Long)

    suspend fun deleteAllByGroupId(
        localUserId: Long,
        shareGroupId: Long,
    ): Unit
}
