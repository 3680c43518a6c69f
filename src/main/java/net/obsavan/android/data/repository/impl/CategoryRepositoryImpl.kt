/*
 * Keeps a user's categories in step between a local SQLite DAO and a remote service, and builds
 * the budget-analysis query over the local category, budget and money tables. Reads go straight to
 * the DAO, filtered by the userId value at call time, and map each row to CategoryModel; the
 * suspend variants do the same on defaultDispatcher. Writes are Rx Completables that call the
 * remote API synchronously inside create and, only on a successful response with a body, write the
 * returned data to the DAO before completing. An unsuccessful response or empty body signals one
 * of the nested exception types. syncRemoteToLocal pulls changes since a modified marker, splits
 * them into updates and inserts, and returns the counts in a SyncStatsModel.
 */
package net.obsavan.android.data.repository.impl

import accountdb.CategoryLocalDao
import androidx.sqlite.db.SimpleSQLiteQuery
import io.reactivex.Completable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.model.toRemoteBudgetMap
import net.obsavan.android.data.model.toRemoteSortMap
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.source.local.entity.CategoryLocalEntity
import net.obsavan.android.data.source.local.utils.MoneyUtils
import net.obsavan.android.data.source.remote.CategoryRemoteDataSource
import net.obsavan.android.data.source.remote.entity.toLocalEntity

/**
 * userId is a var, so changing it retargets every later query and write; defaultDispatcher only
 * governs the suspend reads and defaults to Dispatchers.Default.
 */
class CategoryRepositoryImpl(
    var userId: Int,
    private val localDataSource: CategoryLocalDao,
    private val remoteDataSource: CategoryRemoteDataSource,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : CategoryRepository {

    companion object {}

    /**
     * Returns the DAO's row count for the current user and removes nothing itself;
     * syncRemoteToLocal uses the same count as numDeletes.
     */
    override fun deleteAllLocalSync(): Int {
        return localDataSource.countByUser(userId)
    }

    /**
     * Reads through findByTypeAndName with the "income" mode on the calling thread; the methods
     * ending in Sync are not suspend functions and block their caller.
     */
    override fun findAllHiddenIncomeSync(): List<CategoryModel> {
        return localDataSource.findByTypeAndName(userId, "income")
            .map { c -> CategoryModel.fromEntity(c) }
    }

    /**
     * Switches to defaultDispatcher, then maps whatever list insertSuspend returns for "payment"
     * into models.
     */
    override suspend fun findAllHiddenPayment(): List<CategoryModel> {
        return withContext(defaultDispatcher) {
            return@withContext localDataSource.insertSuspend(userId, "payment")
                .map { c -> CategoryModel.fromEntity(c) }
        }
    }

    override fun findAllHiddenPaymentSync(): List<CategoryModel> {
        return localDataSource.findByTypeAndName(userId, "payment")
            .map { c -> CategoryModel.fromEntity(c) }
    }

    /**
     * Uses findByUserAndName, a different DAO query from findAllHiddenIncomeSync, so the two
     * results differ only by what those DAO methods select.
     */
    override fun findAllIncomeSync(): List<CategoryModel> {
        return localDataSource.findByUserAndName(userId, "income")
            .map { c -> CategoryModel.fromEntity(c) }
    }

    override suspend fun findAllPayment(): List<CategoryModel> {
        return withContext(defaultDispatcher) {
            return@withContext localDataSource.findSuspendByName(userId, "payment")
                .map { c -> CategoryModel.fromEntity(c) }
        }
    }

    override fun findAllPaymentSync(): List<CategoryModel> {
        return localDataSource.findByUserAndName(userId, "payment")
            .map { c -> CategoryModel.fromEntity(c) }
    }

    /**
     * Looks up by the category's remote id, not the local primary key; a missing row yields null
     * rather than an error.
     */
    override suspend fun findByRemoteId(remoteId: Long): CategoryModel? {
        return withContext(defaultDispatcher) {
            return@withContext localDataSource.findByUserAndId(userId, remoteId)
                ?.let { CategoryModel.fromEntity(it) }
        }
    }

    override fun findByRemoteIdSync(remoteId: Long): CategoryModel? {
        return localDataSource.findByUserAndId(userId, remoteId)
            ?.let { CategoryModel.fromEntity(it) }
    }

    /**
     * findFirstByName supplies at most one row, so the result is null when the user has no
     * category of that mode.
     */
    override fun findDefaultIncomeSync(): CategoryModel? {
        return localDataSource.findFirstByName(userId, "income")
            ?.let { CategoryModel.fromEntity(it) }
    }

    override fun findDefaultPaymentSync(): CategoryModel? {
        return localDataSource.findFirstByName(userId, "payment")
            ?.let { CategoryModel.fromEntity(it) }
    }

    /**
     * Builds one raw SQL statement whose rows become models via fromAnalyzeBudgetCursor. It
     * selects active payment categories of the user, left-joined to their budgets for the period
     * and to the money summed between startDate and endDate. The left joins keep categories that
     * have no budget or no spending, so temporal_paid can be null.
     */
    override fun getAnalyzeBudgetListSync(period: String, startDate: Long, endDate: Long, year: Int, month: Int): List<CategoryModel> {
        val sql = "select "
        val categoryId = "categories.remote_id as remote_id,"
        val columns = "categories.user_id as user_id,"
        val parentCategoryId = "categories.parent_category_id as parent_category_id,"
        val mode = "categories.mode as mode,"
        val budget = "categories.budget as budget,"
        val name = "categories.name as name,"
        val color = "categories.color as color,"
        val image = "categories.image as image,"
        val calc = "categories.calc as calc,"
        val editFlag = "categories.edit_flag as edit_flag,"
        val sort = "categories.sort as sort,"
        val active = "categories.active as active,"
        val alertHistory = "categories.alert_history as alert_history,"
        val modified = "categories.modified as modified,"
        val created = "categories.created as created, "
        val temporalPaid = "money.amount as temporal_paid, "
        // A per-month budget row overrides the category's default budget: a default of 500 with a
        // budget row of 800 gives 800, and with no row gives 500.
        val temporalBudget = "(case when budgets.amount is null then categories.budget else budgets.amount end) "
        // Divides first, then multiplies: a budget of 3100 becomes 3100 / 31 * 7 = 700.
        val temporalBudgetWeek =
            "(case when budgets.amount is null then categories.budget else budgets.amount end)/ 31 * 7 "
        // The yearly budget is the sum of explicit monthly budgets plus the default for the
        // remaining months: 3 budget rows summing 900 with a default of 100 give 900 + 100 * (12 -
        // 3) = 1800.
        val temporalBudgetYear =
            "((case when budgets.amount is null then 0 else budgets.amount end) + categories.budget * (12 - case when budgets.budget_count is null then 0 else budgets.budget_count end)) "
        val categoriesPartSelect =
            "SELECT * FROM users_categories WHERE active > 0 AND mode = 'payment' AND user_id = ? ORDER BY sort"
        val budgetsPartSelect =
            "SELECT category_id, amount FROM users_budgets WHERE active > 0 AND year = ? AND month = ? AND user_id = ? GROUP BY category_id"
        // The inner select keeps one _id per category, year and month, so duplicate rows for a
        // month are counted once. The window starts at the given month of year and runs to the
        // month before it in year + 1, which is twelve months.
        val budgetsPartSelectByYear =
            "SELECT category_id, sum(amount) as amount, count('') as budget_count FROM users_budgets WHERE _id in (SELECT _id FROM users_budgets WHERE active > 0 AND ((year = ? AND month >= ?) OR (year = ? AND month < ?)) AND user_id = ? GROUP BY category_id, year, month) GROUP BY category_id"
        // Genres are joined only to drop money whose genre row exists but is inactive; money
        // without a matching genre still counts. calc_flag must exceed the code from
        // MoneyUtils.periodTypeToCode.
        val moneyPartSelect =
            "SELECT m.category_id, sum(m.amount) as amount FROM users_money as m left outer join users_genres as g on m.genre_id = g.remote_id AND g.user_id = ? WHERE m.active > 0 AND m.date >= ? AND m.date <= ? AND m.calc_flag > ? AND m.user_id = ? AND m.mode = 'payment' AND (g._id is null or g.active > 0) GROUP BY m.category_id "
        var selectionArgs: Array<String>
        val stringBuilder = StringBuilder()
            .append(sql)
            .append(categoryId)
            .append(columns)
            .append(parentCategoryId)
            .append(mode)
            .append(budget)
            .append(name)
            .append(color)
            .append(image)
            .append(calc)
            .append(editFlag)
            .append(sort)
            .append(active)
            .append(alertHistory)
            .append(modified)
            .append(created)
            .append(temporalPaid)
        // Only "week", "year" and "month" append a budget expression, and the "as temporal_budget"
        // alias that follows relies on one of them.
        when (period) {
            "week" -> stringBuilder.append(temporalBudgetWeek)
            "year" -> stringBuilder.append(temporalBudgetYear)
            "month" -> stringBuilder.append(temporalBudget)
        }
        stringBuilder
            .append("as temporal_budget")
            .append(" from (")
            .append(categoriesPartSelect)
            .append(") as categories")
        // Placeholders are bound by position, so arguments are added in the order the subqueries
        // are appended: categories, then budgets, then money.
        selectionArgs = arrayOf(userId.toString())
        stringBuilder
            .append(" left outer join (")
        when (period) {
            "year" -> {
                // Matches the five placeholders of budgetsPartSelectByYear: year and month for the
                // start, year + 1 and month for the end, then the user.
                selectionArgs += arrayOf(
                    year.toString(),
                    month.toString(),
                    (year + 1).toString(),
                    month.toString(),
                    userId.toString()
                )
                stringBuilder.append(budgetsPartSelectByYear)
            }
            "week", "month" -> {
                // Matches budgetsPartSelect: the exact year and month, then the user.
                selectionArgs += arrayOf(
                    year.toString(),
                    month.toString(),
                    userId.toString()
                )
                stringBuilder.append(budgetsPartSelect)
            }
        }

        stringBuilder
            .append(") as budgets ")
            .append("on categories.remote_id = budgets.category_id")
        stringBuilder
            .append(" left outer join (").append(moneyPartSelect)
            .append(") as money ")
            .append("on categories.remote_id = money.category_id")
        // Fills moneyPartSelect in order: the genre user, the date range, the calc_flag threshold,
        // then the money owner.
        selectionArgs += arrayOf(
            userId.toString(),
            startDate.toString(),
            endDate.toString(),
            MoneyUtils.periodTypeToCode(period).toString(),
            userId.toString()
        )
        val list = mutableListOf<CategoryModel>()
        // use closes the cursor even if mapping a row throws.
        localDataSource.queryRaw(SimpleSQLiteQuery(stringBuilder.toString(), selectionArgs)).use { c ->
            while (c.moveToNext()) {
                list.add(CategoryModel.fromAnalyzeBudgetCursor(c))
            }
        }

        return list
    }

    /**
     * Runs the remote hide call on the subscribing thread. On success it copies the server's
     * active and modified values onto the local row found by local id and saves that row. A failed
     * response, an empty body or a missing local row signals HideException. An exception from
     * execute() reaches the emitter as an error through Completable.create.
     */
    override fun hide(model: CategoryModel): Completable {
        return Completable.create { emitter ->
            remoteDataSource.hideCategory(model.remoteId).execute()
                .takeIf { r -> r.isSuccessful }?.body()
                ?.let { e ->
                    localDataSource.findById(model.id)?.also { localEntity ->
                        localEntity.active = e.category.active
                        localEntity.modified = e.category.modified
                    }
                }
                ?.also { localDataSource.update(it) }
                ?.also { emitter.onComplete() }
                ?: emitter.onError(HideException())
        }
    }

    /**
     * Creates the category remotely first and inserts the server's version locally, so the local
     * row carries the fields the server returns; the model passed in is never written.
     */
    override fun insert(model: CategoryModel): Completable {
        return Completable.create { emitter ->
            remoteDataSource.createCategory(model.toRemoteMap()).execute()
                .takeIf { r -> r.isSuccessful }?.body()
                ?.category
                ?.toLocalEntity(userId)
                ?.also { localDataSource.insert(it) }
                ?.also { emitter.onComplete() }
                ?: emitter.onError(InsertException())
        }
    }

    /**
     * Restore answers with a list of categories, and the whole list is written with
     * updateCategories.
     */
    override fun restore(model: CategoryModel): Completable {
        return Completable.create { emitter ->
            remoteDataSource.restoreCategory(model.remoteId).execute()
                .takeIf { r -> r.isSuccessful }?.body()
                ?.categories
                ?.toLocalEntity(userId)
                ?.also { localDataSource.updateCategories(it) }
                ?.also { emitter.onComplete() }
                ?: emitter.onError(RestoreException())
        }
    }

    /**
     * Only returned entries whose mode equals the last model's mode are written back, so one call
     * is expected to sort a single mode. Failures signal HideException.
     */
    override fun sort(models: List<CategoryModel>): Completable {
        return Completable.create { emitter ->
            remoteDataSource.sortCategory(models.toRemoteSortMap()).execute()
                .takeIf { r -> r.isSuccessful }
                ?.body()
                ?.apply {
                    // last() throws on an empty list, and the throw ends the Completable with an
                    // error.
                    val lastModel = models.last()
                    localDataSource.updateCategories(
                        this.categories.toLocalEntity(userId)
                            .filter { it.mode == lastModel.mode })
                }
                ?.also { emitter.onComplete() }
                ?: emitter.onError(HideException())
        }
    }

    /**
     * This method is blocking and not wrapped in Rx: a failed call or a missing categories list
     * throws SyncException to the caller.
     */
    override fun syncRemoteToLocal(modified: String, deleteAll: Boolean): SyncStatsModel {
        val categoryRemoteEntity = remoteDataSource.remoteSync(modified).execute()
            .takeIf { r -> r.isSuccessful }
            ?.body()

        val categories = categoryRemoteEntity?.categories
            ?: throw SyncException()

        // Keyed by remoteId, which must be non-null on every converted entity or !! throws; the
        // existing local rows for the same ids are passed to toLocalEntity.
        val remoteList = categories
            .toLocalEntity(
                userId,
                localDataSource.findByUserAndIds(userId, categories.map { it.id })
                    .associateBy { it.remoteId!! }
            )
            .associateBy { it.remoteId!! }
            .toMutableMap()
        val updateList = mutableListOf<CategoryLocalEntity>()
        val localSyncStatsModel = SyncStatsModel()
        // When deleteAll is true, no entity is matched for update, so every remote entity stays in
        // remoteList for the insert step.
        if (deleteAll) {
            // ローカルデータを全て削除する
            localSyncStatsModel.numDeletes = localDataSource.countByUser(userId)
        } else {
            // idが保持されているかどうかでInsertとUpdateを設定する
            localDataSource.findByUserAndIds(userId, categories.map { it.id })
                .forEach { localEntity ->
                    remoteList.remove(localEntity.remoteId)?.also { remoteEntity ->
                        remoteEntity.id = localEntity.id
                        // Example: remote ids 1, 2 and 3 arrive with only 2 stored locally. Entity
                        // 2 takes the local primary key and goes to updateList, while 1 and 3 stay
                        // in remoteList.
                        updateList.add(remoteEntity)
                    }
                }
        }
        if (remoteList.isNotEmpty()) {
            // numInserts is the size of what findAllByIds returns for the entities left in
            // remoteList.
            localSyncStatsModel.numInserts =
                localDataSource.findAllByIds(remoteList.values.toMutableList()).size
        }

        if (updateList.isNotEmpty()) {
            // numUpdates takes the value updateAll returns; an empty list skips the DAO call and
            // leaves the default count.
            localSyncStatsModel.numUpdates = localDataSource.updateAll(updateList)
        }

        return localSyncStatsModel
    }

    /**
     * Only name, color, image and modified are copied from the response; other local fields such
     * as budget and sort keep their stored values.
     */
    override fun update(model: CategoryModel): Completable {
        return Completable.create { emitter ->
            remoteDataSource.updateCategory(model.remoteId, model.toRemoteMap()).execute()
                .takeIf { r -> r.isSuccessful }
                ?.body()
                ?.let { e ->
                    localDataSource.findById(model.id)?.also {
                        it.name = e.category.name
                        it.color = e.category.color
                        it.image = e.category.image
                        it.modified = e.category.modified
                    }
                }
                ?.also { localDataSource.update(it) }
                ?.also { emitter.onComplete() }
                ?: emitter.onError(UpdateException())
        }
    }

    /**
     * Sends the budgets of all models in one request and writes the returned categories through
     * updateBudgets.
     */
    override fun updateBudget(models: List<CategoryModel>): Completable {
        return Completable.create { emitter ->
            remoteDataSource.updateBudget(models.toRemoteBudgetMap()).execute()
                .takeIf { r -> r.isSuccessful }
                ?.body()
                ?.categories
                ?.toLocalEntity(userId)
                ?.also { localDataSource.updateBudgets(it) }
                ?.also { emitter.onComplete() }
                ?: emitter.onError(UpdateBudgetException())
        }
    }

    /**
     * Writes straight to the DAO with no remote call and no Completable, so the server does not
     * learn of this change.
     */
    override fun updateOnlyLocal(model: CategoryModel) {
        localDataSource.update(model.toLocalEntity())
    }

    /**
     * Each Completable method signals its own type on failure, except sort, which uses
     * HideException; none of these types carries a message or a cause.
     */
    class InsertException : Exception()
    class HideException : Exception()
    class RestoreException : Exception()
    class UpdateBudgetException : Exception()
    class UpdateException : Exception()
    class SyncException : Exception()
}
