/*
 * Declares access to genres, which are kept locally and synced from a remote source. Reads come in
 * three styles: suspend functions, a Flow of lists per category, and non-suspend Sync variants
 * that return directly on the calling thread. Remote changes such as hide, restore, update, create
 * and sort are returned as RxJava Completable or Single.
 */
package net.obsavan.android.data.repository

import java.io.IOException
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.impl.GenreRepositoryImpl
import io.reactivex.Completable
import io.reactivex.Single

interface GenreRepository {

    /**
     * リモートリソースの項目をローカルへ同期する
     *
     * @param modified 同期する日付
     * @param isCleared ローカルデータベースをクリアするかどうかのフラグ
     */
    @Throws(IOException::class, GenreRepositoryImpl.SyncFailedException::class)
    fun syncRemoteToLocal(modified: String, isCleared: Boolean): SyncStatsModel

    /**
     * [remoteId] と同じID値を持つ項目を取得する
     *
     * @param remoteId リモートリソースが定義するID
     */
    suspend fun findByRemoteId(remoteId: Long): GenreModel?

    fun findByRemoteIdSync(remoteId: Long): GenreModel?

    /**
     * 与えられた名称の集合に含まれる名称を持つ項目のリモートリソースID を取得する
     *
     * @param names 名称
     */
    suspend fun findItemsRemoteIdByNames(names: Array<String>): LongArray

    fun findFirstItemByCategoryIdSync(categoryId: Long): GenreModel?

    /**
     * 指定された [categoryId] に含まれる項目のリストを取得する
     *
     * @param categoryId リモートリソースが定義するカテゴリID
     */
    fun findByCategoryId(categoryId: Long): Flow<List<GenreModel>>

    /**
     * Non-suspend counterpart of findByCategoryId: it returns one list directly instead of a Flow
     * that may emit again.
     */
    fun findByCategoryIdSync(categoryId: Long): List<GenreModel>

    @Deprecated(
        message = "coroutineへの移行のためこのメソッドは非推奨にする。",
        replaceWith = ReplaceWith("findAllHidden()", "net.obsavan.android.data.repository.GenreRepository")
    )
    /**
     * Deprecated in favour of the suspend findAllHidden, which has the same List<GenreModel>
     * return type.
     */
    fun findAllHiddenSync(): List<GenreModel>

    fun findHidedItemsByCategoryIdSync(categoryId: Long): List<GenreModel>

    fun addItemSync(model: GenreModel)

    suspend fun findAllActive(): List<GenreModel>

    suspend fun findAllHidden(): List<GenreModel>

    @Deprecated(
        message = "coroutineへの移行のためこのメソッドは非推奨にする。",
        replaceWith = ReplaceWith("findItemsNameByCategoryId(categoryId)", "net.obsavan.android.data.repository.GenreRepository")
    )
    /**
     * Returns a nullable list, while its suspend replacement returns a non-null List<String>, so
     * null checks at call sites change when migrating.
     */
    fun findItemsNameByCategoryIdSync(categoryId: Long): List<String>?

    suspend fun findItemsNameByCategoryId(categoryId: Long): List<String>

    fun updateItemSync(model: GenreModel)

    fun hideGenre(remoteId: Long): Completable

    fun restoreGenre(remoteId: Long): Completable

    /**
     * field carries the changed attributes as string key-value pairs, and createGenre takes the
     * same shape and emits the created GenreModel.
     */
    fun updateGenre(remoteId: Long, field: Map<String, String>): Completable

    fun createGenre(field: Map<String, String>): Single<GenreModel>

    fun sortGenre(params: Map<String, String>): Completable

    fun deleteAllLocalSync(): Int
}
