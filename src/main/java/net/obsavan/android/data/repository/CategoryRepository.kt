/*
 * Manages income and payment categories. syncRemoteToLocal may throw IOException or the
 * implementation's SyncException. Reads come in suspend and blocking Sync forms for all, hidden
 * and default categories and for lookup by remote id. Writes such as sort, update, insert, hide
 * and restore return RxJava Completable, while updateOnlyLocal returns nothing.
 */
package net.obsavan.android.data.repository

import kotlin.ReplaceWith
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.impl.CategoryRepositoryImpl
import io.reactivex.Completable
import java.io.IOException

interface CategoryRepository {

    /**
     * 同期APIよりカテゴリデータを同期する。
     */
    @Throws(IOException::class, CategoryRepositoryImpl.SyncException::class)
    fun syncRemoteToLocal(modified: String, isCleared: Boolean): SyncStatsModel

    /**
     * @param models 入れ替えるカテゴリリスト。
     */
    fun sort(models: List<CategoryModel>): Completable

    /**
     * 全ての収入カテゴリを取得する。
     * @return 全ての収入カテゴリ
     */
    fun findAllIncomeSync(): List<CategoryModel>

    /**
     * 全ての支払いカテゴリを取得する。
     * @return 全ての支払いカテゴリ
     */
    suspend fun findAllPayment(): List<CategoryModel>

    /**
     * ReplaceWith rewrites calls to the suspend findAllPayment(), so after the change the caller
     * must be inside a coroutine.
     */
    @Deprecated(
        "coroutineへの移行のためこのメソッドは非推奨にする。",
        replaceWith = ReplaceWith("findAllPayment()", "net.obsavan.android.data.repository.CategoryRepository")
    )
    fun findAllPaymentSync(): List<CategoryModel>

    /**
     * 非表示カテゴリの支払い項目を全て取得する
     */
    suspend fun findAllHiddenPayment(): List<CategoryModel>

    /**
     * The same move for hidden payment categories, toward findAllHiddenPayment().
     */
    @Deprecated(
        "coroutineへの移行のためこのメソッドは非推奨にする。",
        replaceWith = ReplaceWith("findAllHiddenPayment()", "net.obsavan.android.data.repository.CategoryRepository")
    )
    fun findAllHiddenPaymentSync(): List<CategoryModel>

    /**
     * Changes the local database only. update also returns an Completable.
     */
    fun updateOnlyLocal(model: CategoryModel)

    fun update(model: CategoryModel): Completable

    fun updateBudget(models: List<CategoryModel>): Completable

    /**
     * ローカルDBへのinsertを行う
     */
    fun insert(model: CategoryModel): Completable

    /**
     * カテゴリを非表示に設定
     */
    fun hide(model: CategoryModel): Completable

    /**
     * カテゴリを再表示させる
     */
    fun restore(model: CategoryModel): Completable

    /**
     * カテゴリを取得
     * @return カテゴリ
     */
    suspend fun findByRemoteId(remoteId: Long): CategoryModel?

    fun findByRemoteIdSync(remoteId: Long): CategoryModel?

    fun findDefaultIncomeSync(): CategoryModel?

    fun findDefaultPaymentSync(): CategoryModel?

    fun findAllHiddenIncomeSync(): List<CategoryModel>

    /**
     * Blocking; besides a period string, it takes start and end times as Long plus a year and a
     * month.
     */
    fun getAnalyzeBudgetListSync(
        period: String,
        shortStartTime: Long,
        shortEndTime: Long,
        year: Int,
        month: Int
    ): List<CategoryModel>

    /**
     * Blocking local delete that returns an Int.
     */
    fun deleteAllLocalSync(): Int
}
