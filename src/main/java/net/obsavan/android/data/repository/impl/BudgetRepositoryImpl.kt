/*
 * Keeps one user's budgets in a local DAO in step with a remote source and works out budget
 * figures per category and in total for a month or a year. Remote sync fetches changed budgets and
 * either wipes and reinserts them or matches them by remote id to decide between update and
 * insert. The month and year calculations walk the payment categories' default budgets and use a
 * month-specific budget row wherever one exists. They open cursors and always close them in
 * `finally`. Remote writes are wrapped in RxJava `Single`/`Completable` and make a blocking
 * `execute()` call when subscribed. Every local call except insert and update is scoped by
 * `userId`.
 */
package net.obsavan.android.data.repository.impl

import android.database.Cursor

import androidx.collection.LongSparseArray

import accountdb.BaseBudgetDao
import accountdb.CategoryLocalDao

import app.preferences.DateUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

import net.obsavan.android.data.model.BudgetModel
import net.obsavan.android.data.model.BudgetRecommendModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.BudgetRepository
import net.obsavan.android.data.source.local.entity.BudgetLocalEntity
import net.obsavan.android.data.source.remote.BudgetRemoteDataSource
import net.obsavan.android.data.source.remote.entity.Budget
import net.obsavan.android.data.source.remote.entity.toLocalEntity

class BudgetRepositoryImpl(
    userId: Long,
    private val budgetLocalDataSource: BaseBudgetDao,
    private val categoryLocalDataSource: CategoryLocalDao,
    private val budgetRemoteDataSource: BudgetRemoteDataSource
) : BudgetRepository {

    /**
     * Set from the constructor argument in `init`; being a public `var`, it can be reassigned, and
     * later queries then run for the new user.
     */
    var userId: Long = 0

    init {
        this.userId = userId
    }

    override fun syncRemoteToLocal(
        modified: String,
        fullSync: Boolean
    ): SyncStatsModel {
        val localEntities = mutableListOf<BudgetLocalEntity>()
        // Blocking network call, so this must run off the main thread; `modified` limits the fetch
        // to budgets changed since then.
        val response = budgetRemoteDataSource.remoteSync(modified).execute()
        // An unsuccessful response, a null body or null budgets all end the sync with
        // `SyncFailedException` before any local write.
        val budgets = (if (response.isSuccessful) response.body()?.budgets else null) ?: throw SyncFailedException()
        // Keyed by remote id: `!!` throws if a converted entity has no remote id, and a duplicate
        // remote id keeps only the last entity.
        val localMap = budgets.toLocalEntity(userId).associateBy { it.remoteId!! }.toMutableMap()
        val syncStats = SyncStatsModel()

        // A full sync first deletes all of the user's rows, so every fetched budget then goes down
        // the insert path below.
        if (fullSync) {
            syncStats.numDeletes = budgetLocalDataSource.deleteAll(userId)
        } else {
            // Existing rows with a matching remote id leave the map and become updates; for
            // example, fetched ids 5, 6 and 7 with only 5 stored locally give one update (5) and
            // two inserts (6, 7).
            budgetLocalDataSource.findByRemoteIds(userId, budgets.map { expr -> expr.id }).forEach {
                val entity = localMap.remove(it.remoteId)
                if (entity != null) {
                    // Rows to be updated keep their local id
                    entity.id = it.id
                    localEntities.add(entity)
                }
            }
        }
        // Whatever stays in the map had no local row; the count is the size of the id list that
        // `insertAll` returns.
        if (!localMap.isEmpty()) {
            // Rows to be inserted
            syncStats.numInserts =
                budgetLocalDataSource.insertAll(localMap.values.toList()).size
        }
        if (!localEntities.isEmpty()) {
            // Rows to be updated
            syncStats.numUpdates = budgetLocalDataSource.updateAll(localEntities)
        }
        return syncStats
    }

    override fun getItemsByMonth(year: Int, month: Int): List<BudgetModel> {
        return BudgetModel.fromEntities(
            budgetLocalDataSource.findByMonth(
                userId,
                year,
                month
            )
        )
    }

    override fun getItemsByYear(year: Int): List<BudgetModel> {
        return BudgetModel.fromEntities(
            budgetLocalDataSource.findByYear(
                userId,
                year
            )
        )
    }

    /**
     * Maps each payment category id to its budget for one month: the category's default amount
     * (column 1) unless a month budget row with the same id in column 0 replaces it, e.g. default
     * 500 with a row (10, 800) gives 10 → 800.
     */
    override fun getBudgetOfMonthByCategory(
        year: Int,
        month: Int
    ): LongSparseArray<Long> {
        val budgetMap = LongSparseArray<Long>()
        var categoryCursor: Cursor? = null
        var budgetCursor: Cursor? = null
        try {
            categoryCursor =
                categoryLocalDataSource.queryByIdAndName(
                    userId, "payment"
                )
            budgetCursor =
                budgetLocalDataSource.queryMonthBudgets(userId, year, month)
            var categoryId: Long
            var budgetAmount: Long
            while (categoryCursor.moveToNext()) {
                categoryId = categoryCursor.getLong(0)
                budgetAmount = categoryCursor.getLong(1)
                // The budget cursor is rewound for every category, so the lookup costs categories
                // × budget rows.
                if (budgetCursor.moveToFirst()) {
                    do {
                        if (categoryId == budgetCursor.getLong(0)) {
                            budgetAmount = budgetCursor.getLong(1)
                            // The first matching row wins; later rows for the same category are
                            // ignored.
                            break
                        }
                    } while (budgetCursor.moveToNext())
                }
                budgetMap.put(categoryId, budgetAmount)
            }
        } finally {
            // Both closes are null-safe because the second query may not have run if the first one
            // threw.
            categoryCursor?.close()
            budgetCursor?.close()
        }
        return budgetMap
    }

    /**
     * Maps each payment category to its budget summed over months 1 to 12, taking for each month
     * the specific amount if one was stored and the category's default otherwise.
     */
    override fun getBudgetOfYearByCategory(year: Int): LongSparseArray<Long> {
        val budgetMap = LongSparseArray<Long>()
        var budgetCursor: Cursor? = null
        var categoryCursor: Cursor? = null
        try {
            budgetCursor =
                budgetLocalDataSource.queryYearBudgets(userId, year)
            val specialMap = HashMap<String, Long>()
            while (budgetCursor.moveToNext()) {
                val month = budgetCursor.getInt(2)
                val categoryId = budgetCursor.getLong(0)
                // Key is "month_categoryId", e.g. month 3 and category 42 give "3_42"; a later row
                // with the same key overwrites the earlier one.
                val key = String.format("%d_%d", month, categoryId)
                specialMap[key] = budgetCursor.getLong(1)
            }
            categoryCursor =
                categoryLocalDataSource.queryByIdAndName(
                    userId,
                    "payment"
                )

            // The category cursor is rewound for each of the 12 months.
            for (month in 1..12) {
                if (categoryCursor.moveToFirst()) {

                    // Get the column indexes once for the loop
                    val categoryIdIndex =
                        categoryCursor.getColumnIndex("remote_id")
                    val budgetAmountIndex =
                        categoryCursor.getColumnIndex("budget")

                    do {
                        val categoryId = categoryCursor.getLong(categoryIdIndex)
                        val key = String.format(
                            "%d_%d",
                            month,
                            categoryId
                        )
                        // Holds the total carried over from earlier months; with a default of 100
                        // and a special amount of 300 only in month 2, the result is 11 × 100 +
                        // 300 = 1400.
                        val budgetAmount =
                            budgetMap.get(categoryId, 0L)
                        var newAmount = budgetAmount
                        if (specialMap.containsKey(key)) {
                            // if specially is set      , sum => budget + specialBudget
                            newAmount += specialMap[key] ?: 0L
                        } else {
                            // if general budget is set , sum => budget + generalBudget
                            newAmount += categoryCursor.getLong(budgetAmountIndex)
                        }
                        budgetMap.put(categoryId, newAmount)
                    } while (categoryCursor.moveToNext())
                }
            }
        } finally {
            budgetCursor?.close()
            categoryCursor?.close()
        }
        return budgetMap
    }

    /**
     * Gives the same per-category choice as `getBudgetOfMonthByCategory`, but adds the amounts
     * into one `Double`.
     */
    override fun getTotalBudgetOfMonth(
        year: Int,
        month: Int
    ): Double {
        var categoryCursor: Cursor? = null
        var budgetCursor: Cursor? = null
        var totalBudget = 0.0
        try {
            categoryCursor =
                categoryLocalDataSource.queryByIdAndName(
                    userId,
                    "payment"
                )
            budgetCursor =
                budgetLocalDataSource.queryMonthBudgets(userId, year, month)
            var budget: Long
            var categoryId: Long
            var largeBudget: Long
            while (categoryCursor.moveToNext()) {
                categoryId = categoryCursor.getLong(0)
                largeBudget = categoryCursor.getLong(1)
                // `largeBudget` starts as the default and is replaced on a match; an empty budget
                // cursor falls back to the default directly.
                budget = if (budgetCursor.moveToFirst()) {
                    do {
                        if (categoryId == budgetCursor.getLong(0)) {
                            largeBudget = budgetCursor.getLong(1)
                            break
                        }
                    } while (budgetCursor.moveToNext())
                    largeBudget
                } else {
                    categoryCursor.getLong(1)
                }
                totalBudget += budget.toDouble()
            }
        } finally {
            categoryCursor?.close()
            budgetCursor?.close()
        }
        return totalBudget
    }

    /**
     * Adds the chosen month amount for every category over all 12 months, which equals the sum of
     * the values from `getBudgetOfYearByCategory`.
     */
    override fun getTotalBudgetOfYear(year: Int): Double {
        var categoryCursor: Cursor? = null
        var budgetCursor: Cursor? = null
        var totalBudget = 0.0
        try {
            budgetCursor =
                budgetLocalDataSource.queryYearBudgets(userId, year)
            val specialMap = HashMap<String, Long>()
            while (budgetCursor.moveToNext()) {
                val month = budgetCursor.getInt(2)
                val categoryId = budgetCursor.getLong(0)
                val key = String.format("%d_%d", month, categoryId)
                specialMap[key] = budgetCursor.getLong(1)
            }
            categoryCursor =
                categoryLocalDataSource.queryByIdAndName(
                    userId,
                    "payment"
                )
            for (month in 1..12) {
                if (categoryCursor.moveToFirst()) {
                    val categoryIdIndex =
                        categoryCursor.getColumnIndex("remote_id")
                    val budgetAmountIndex =
                        categoryCursor.getColumnIndex("budget")
                    do {
                        val categoryId = categoryCursor.getLong(categoryIdIndex)
                        val key = String.format(
                            "%d_%d",
                            month,
                            categoryId
                        )
                        // A stored specific amount replaces the default for that month; it is not
                        // added on top of it.
                        val budgetAmount = if (specialMap.containsKey(key)) {
                            specialMap[key] ?: 0L
                        } else {
                            categoryCursor.getLong(budgetAmountIndex)
                        }
                        totalBudget += budgetAmount.toDouble()
                    } while (categoryCursor.moveToNext())
                }
            }
        } finally {
            categoryCursor?.close()
            budgetCursor?.close()
        }
        return totalBudget
    }

    override fun deleteAllLocalSync(): Int {
        // Returns the number of rows deleted for this user.
        return budgetLocalDataSource.deleteAll(userId)
    }

    override fun saveNewItem(budgetModel: BudgetModel) {
        budgetLocalDataSource.insert(budgetModel.toLocalEntity())
    }

    override fun saveExistingItem(budgetModel: BudgetModel) {
        budgetLocalDataSource.update(budgetModel.toLocalEntity())
    }

    override fun deleteItem(id: Long) {
        // `!!` throws if the formatter returns null; the formatted current time is passed with the
        // id to `deleteById`.
        val currentTime = DateUtils.formatDateTime(System.currentTimeMillis())
        budgetLocalDataSource.deleteById(userId, id, currentTime!!)
    }

    override suspend fun getBudgetSimpleRecommend(): BudgetRecommendModel? {
        // Awaits the Rx source on the IO dispatcher, so callers can suspend from the main thread.
        val response = withContext(Dispatchers.IO) {
            budgetRemoteDataSource.getBudgetRecommend(true).await()
        }
        // `!!` throws a NullPointerException if the awaited response is null.
        return BudgetRecommendModel.fromEntity(response!!)
    }

    override fun getBudgetRecommend(): Single<BudgetRecommendModel> {
        // Not blocking: each emitted entity is converted when the source emits it.
        return budgetRemoteDataSource.getBudgetRecommend().map { BudgetRecommendModel.fromEntity(it) }
    }

    override fun updateRemoteBudget(params: Map<String, String>): Single<List<BudgetModel>> {
        // The request runs on whichever thread subscribes; an exception thrown by `execute()`
        // inside `create` reaches subscribers through `onError`.
        return Single.create { emitter: SingleEmitter<List<BudgetModel>> ->
            val response = budgetRemoteDataSource.updateBudget(params).execute()
            if (response.isSuccessful && response.body() != null) {
                var budget: Budget? = null
                for (remote in response.body()!!.budgets) {
                    // Any returned budget with a non-positive id marks the whole response as bad;
                    // the scan stops at the first one found.
                    if (remote.id <= 0) {
                        budget = remote
                        break
                    }
                }

                // If the remote fails to return the proper response.
                if (budget != null) {
                    val error: Throwable = BudgetResponseException(
                        "remote response budget.id is " + budget.id + ". " +
                                "[user_id: " + userId + "]"
                    )
                    // The bad id and the user id are sent to Crashlytics before the error is
                    // emitted, so the failure is recorded even if the subscriber ignores it.
                    FirebaseCrashlytics.getInstance().recordException(error)
                    emitter.onError(error)
                } else {
                    // Only reached when every returned id is positive; the whole response body is
                    // converted for this user.
                    emitter.onSuccess(BudgetModel.fromRemoteEntity(userId, response.body()!!))
                }
            } else {
                val error = BudgetResponseException("remote response is error")
                emitter.onError(error)
            }
        }
    }

    override fun isDefaultBudget(): Boolean {
        // True only when `countById` returns exactly 118000 and the user has no budget rows stored
        // locally.
        return categoryLocalDataSource.countById(userId) == 118000L && budgetLocalDataSource.count(userId) == 0L
    }

    /**
     * Delete the saved budget on remote server.
     *
     * @param remoteId remote ID of budget
     * @return [Completable] that completes when the budget is deleted
     */
    override fun deleteRemoteBudget(remoteId: Long): Completable {
        return Completable.create { emitter: CompletableEmitter ->
            val response = budgetRemoteDataSource.deleteBudget(remoteId).execute()

            if (response.isSuccessful) {
                emitter.onComplete()
            } else {
                // Any non-success HTTP status becomes `DeleteFailedException`; network exceptions
                // from `execute()` are routed to `onError` by `create`.
                emitter.onError(DeleteFailedException())
            }
        }
    }

    /**
     * Thrown by `syncRemoteToLocal` when the fetch gives no usable budget list.
     */
    class SyncFailedException : Exception()
    class DeleteFailedException : Exception()
    class BudgetResponseException(message: String) :
        Exception(message)
}
