/*
 * Declares budget access. Blocking calls return per-category budgets as LongSparseArray maps and
 * totals as Double for a year or a month, and save or delete local rows. syncRemoteToLocal may
 * throw IOException or the implementation's SyncFailedException. Remote reads and edits go through
 * RxJava Single and Completable, plus one suspend recommendation read.
 */
package net.obsavan.android.data.repository

import androidx.collection.LongSparseArray
import net.obsavan.android.data.model.BudgetModel
import net.obsavan.android.data.model.BudgetRecommendModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.impl.BudgetRepositoryImpl
import io.reactivex.Completable
import io.reactivex.Single
import java.io.IOException

interface BudgetRepository {

    /**
     * 年毎の予算
     */
    fun getBudgetOfYearByCategory(year: Int): LongSparseArray<Long>

    /**
     * 月毎の予算
     */
    fun getBudgetOfMonthByCategory(year: Int, month: Int): LongSparseArray<Long>

    /**
     * 同期APIからデータを保存する。
     */
    @Throws(IOException::class, BudgetRepositoryImpl.SyncFailedException::class)
    fun syncRemoteToLocal(modified: String, isCleared: Boolean): SyncStatsModel

    /**
     * 新しく予算を保存する
     */
    fun saveNewItem(budgetModel: BudgetModel)

    /**
     * 既存の予算を保存する
     */
    fun saveExistingItem(budgetModel: BudgetModel)

    fun isDefaultBudget(): Boolean

    /**
     * localId を元に予算を削除する
     */
    fun deleteItem(localId: Long)

    /**
     * 年毎の予算額
     */
    fun getTotalBudgetOfYear(year: Int): Double

    /**
     * 月毎の予算額
     */
    fun getTotalBudgetOfMonth(year: Int, month: Int): Double

    fun getItemsByYear(year: Int): List<BudgetModel>

    fun getItemsByMonth(year: Int, month: Int): List<BudgetModel>

    /**
     * The recommendation comes as a Single here and, in its simple form, from a suspend call with
     * a nullable result.
     */
    fun getBudgetRecommend(): Single<BudgetRecommendModel>

    suspend fun getBudgetSimpleRecommend(): BudgetRecommendModel?

    fun updateRemoteBudget(params: Map<String, String>): Single<List<BudgetModel>>

    /**
     * 予算の削除
     */
    fun deleteRemoteBudget(id: Long): Completable

    fun deleteAllLocalSync(): Int

    companion object {
        /**
         * Joins two integers with an underscore: String.format(MAPKEY_FORMAT, 5, 12) gives 5_12.
         */
        const val MAPKEY_FORMAT: String = "%d_%d"
    }
}
