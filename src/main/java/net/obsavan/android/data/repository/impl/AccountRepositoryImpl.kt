/*
 * Implements AccountRepository over a local AccountDao and an AccountRemoteDataSource, converting
 * local entities into AccountModel wherever accounts are returned. Server-backed writes block on
 * execute(), and the server's reply is copied into the local table only when the response succeeds
 * with a body. Balance queries are raw SQL that join users_accounts with users_money sums filtered
 * by user and a date cutoff. Rx methods do their work when subscribed, the raw-SQL suspend methods
 * switch to defaultDispatcher, and the rest run where they are called or collected.
 * syncRemoteToLocal merges a server delta into local rows, splitting it into inserts and updates.
 */
package net.obsavan.android.data.repository.impl

import android.util.Log
import accountdb.AccountDao
import androidx.sqlite.db.SimpleSQLiteQuery
import app.preferences.DateUtils
import auth.ServerConfig
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.IconModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.model.toRemoteSortMap
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.source.local.entity.AccountLocalEntity
import net.obsavan.android.data.source.remote.AccountRemoteDataSource
import net.obsavan.android.data.source.remote.entity.toLocalEntity
import okhttp3.MultipartBody

/**
 * accountId is mutable and is read at each call. It is passed as the first DAO argument and bound
 * to every user_id placeholder in the raw SQL, so changing it affects later calls but not a Flow
 * that was already created. defaultDispatcher is used only by the raw-SQL suspend methods and
 * defaults to Dispatchers.Default.
 */
class AccountRepositoryImpl(
    var accountId: Int,
    private val localDataSource: AccountDao,
    private val remoteDataSource: AccountRemoteDataSource,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : AccountRepository {

    /**
     * Sends the new account to the server with a blocking execute() and keeps only a successful
     * response with a non-null body and account. That account is converted with the current
     * accountId, passed to the DAO's update, and its id field is returned. Any other outcome
     * returns -1L, so callers must check for it. Exceptions thrown by execute() are not caught
     * here and reach the caller.
     */
    override fun createSync(model: AccountModel): Long {
        val entity = remoteDataSource.createAccount(
            model.name,
            model.color,
            model.iconUrl,
            model.accountGroup,
            model.currencyCode,
            model.calcFlag
        ).execute().takeIf { it.isSuccessful }?.body()
        return entity?.account?.let {
            localDataSource.update(it.toLocalEntity(accountId))
            it.id
        } ?: -1L
    }

    /**
     * Nothing runs until subscription, and then the delete call blocks the subscribing thread. The
     * response body is discarded: only whether it is present decides between onComplete and the
     * thrown IOException. No local row is touched.
     */
    override fun deleteAccountIcon(iconId: Long): Completable {
        return Completable.create {
            remoteDataSource.deleteAccountIcon(iconId).execute()
                .takeIf { it.isSuccessful }?.body()
                ?: throw IOException() // 失敗したらEmitterのonErrorを呼ぶ
            it.onComplete()
        }
    }

    /**
     * Returns the DAO's countByType result for accountId.
     */
    override fun deleteAllLocalSync(): Int {
        return localDataSource.countByType(accountId)
    }

    override fun existOnlineAccountSync(): Boolean {
        return localDataSource.existsById(accountId)
    }

    /**
     * Maps rows from findByTypeAndId(accountId, onlineAccountId) one to one; an empty result gives
     * an empty list.
     */
    override fun findAllActiveByOnlineAccountId(onlineAccountId: Long): List<AccountModel> {
        return localDataSource.findByTypeAndId(accountId, onlineAccountId).map {
            AccountModel.fromLocalEntity(it)
        }
    }

    /**
     * Although it is suspend, this does not switch dispatchers, so the DAO call runs in the
     * caller's coroutine context. An empty list is passed as the DAO's second argument.
     */
    override suspend fun findAllActiveCard(): List<AccountModel> {
        return localDataSource.findAllActiveCard(accountId, emptyList()).map {
            AccountModel.fromLocalEntity(it)
        }
    }

    /**
     * The lookup runs when the Single is subscribed, on the subscribing thread. Completable.create
     * and Single.create catch exceptions thrown by their lambda, so a DAO exception here arrives
     * as onError.
     */
    override fun findAllActiveManual(): Single<List<AccountModel>> {
        return Single.create { emitter: SingleEmitter<List<AccountModel>> ->
            emitFindAllActiveManual(emitter)
        }
    }

    /**
     * Reads through findAllInactive for accountId and emits the mapped list exactly once. No rows
     * gives an empty list, not an error.
     */
    private fun emitFindAllActiveManual(
        emitter: SingleEmitter<List<AccountModel>>
    ) {
        val entities = localDataSource.findAllInactive(accountId)
        emitter.onSuccess(entities.map { AccountModel.fromLocalEntity(it) })
    }

    /**
     * Blocking counterpart of findAllActiveManual, backed by the same DAO query.
     */
    override fun findAllActiveManualSync(): List<AccountModel> {
        return localDataSource.findAllInactive(accountId).map {
            AccountModel.fromLocalEntity(it)
        }
    }

    /**
     * Same pattern as findAllActiveManual but backed by findAllByStatus, the query that
     * isOnlineAccount scans.
     */
    override fun findAllActiveOnlineAccounts(): Single<List<AccountModel>> {
        return Single.create { emitFindAllActiveOnlineAccounts(it) }
    }

    private fun emitFindAllActiveOnlineAccounts(emitter: SingleEmitter<List<AccountModel>>) {
        val entities = localDataSource.findAllByStatus(accountId)
        emitter.onSuccess(entities.map { AccountModel.fromLocalEntity(it) })
    }

    /**
     * Backed by findAllByType, the same query that syncRemoteToLocal uses to build its map of
     * existing rows.
     */
    override fun findAllActiveSync(): List<AccountModel> {
        return localDataSource.findAllByType(accountId).map {
            AccountModel.fromLocalEntity(it)
        }
    }

    /**
     * Uses the DAO's findAllActive rather than findAllByType.
     */
    override fun findAllActiveSyncForTotalBalance(): List<AccountModel> {
        return localDataSource.findAllActive(accountId).map {
            AccountModel.fromLocalEntity(it)
        }
    }

    /**
     * Sorting happens in memory after the query. sortedWith is stable, so rows with equal calcFlag
     * keep the DAO's order. For example, flags 0, 10, 5, 10 come out as 10, 10, 5, 0, with the two
     * 10s in their original relative order.
     */
    override fun findAllCalcSortedActives(): List<AccountModel> {
        return localDataSource.findAllByType(accountId)
            .sortedWith(AccountCalcFlagComparator())
            .map { AccountModel.fromLocalEntity(it) }
    }

    /**
     * Emits the findAllSorted rows for accountId once, on subscription.
     */
    override fun findAllHidden(): Single<List<AccountModel>> {
        return Single.create { emitFindAllHidden(it) }
    }

    private fun emitFindAllHidden(emitter: SingleEmitter<List<AccountModel>>) {
        val entities = localDataSource.findAllSorted(accountId)
        emitter.onSuccess(entities.map { AccountModel.fromLocalEntity(it) })
    }

    /**
     * Suspend only by signature: findByUserAndId is called without a dispatcher change.
     */
    override suspend fun findAllHiddenByOnlineAccountId(
        onlineAccountId: Long
    ): List<AccountModel> {
        return localDataSource.findByUserAndId(accountId, onlineAccountId).map {
            AccountModel.fromLocalEntity(it)
        }
    }

    /**
     * Blocking counterpart of findAllHidden, backed by the same findAllSorted query.
     */
    override fun findAllHiddenSync(): List<AccountModel> {
        return localDataSource.findAllSorted(accountId).map {
            AccountModel.fromLocalEntity(it)
        }
    }

    /**
     * Maps every row that findFirstByType returns into the result list.
     */
    override suspend fun findAllShareableAccounts(): List<AccountModel> {
        return localDataSource.findFirstByType(accountId).map {
            AccountModel.fromLocalEntity(it)
        }
    }

    /**
     * Returns null when the DAO finds no row; otherwise it returns one mapped model.
     */
    override fun findByOnlineAccountId(onlineAccountId: Long): AccountModel? {
        val entity = localDataSource.findActiveByProductId(accountId, onlineAccountId)
        return entity?.let { AccountModel.fromLocalEntity(it) }
    }

    /**
     * Uses the DAO's suspending lookup; a missing row yields null.
     */
    override suspend fun findByRemoteId(remoteId: Long): AccountModel? {
        return localDataSource.findByTypeAndIdSuspend(accountId, remoteId)
            ?.let {
                AccountModel.fromLocalEntity(it)
            }
    }

    /**
     * The timestamp is taken once, when this method is called, and stays fixed inside the returned
     * Flow. Every later emission is filtered against that same instant, so a caller must call
     * again to move the cutoff forward.
     */
    override fun findByRemoteIdAndBalance(remoteId: Long): Flow<AccountModel?> {
        val now = DateUtils.now()
        return localDataSource.observeByRange(accountId, remoteId, now.millis)
            .accountModelFlow()
    }

    /**
     * A cold Flow adapter. Each collect starts a fresh collection of the wrapped entity Flow and
     * forwards every value through AccountModelCollector. Nothing is read before collection
     * starts, and each collector gets its own upstream.
     */
    class AccountModelFlow(
        private val flow: Flow<AccountLocalEntity?>
    ) : Flow<AccountModel?> {
        class AccountModelCollector(
            private val collector: FlowCollector<AccountModel?>
        ) : FlowCollector<AccountLocalEntity?> {
            /**
             * Null entities stay null; every other value is converted with fromLocalEntity before
             * it reaches the downstream collector.
             */
            override suspend fun emit(value: AccountLocalEntity?) {
                collector.emit(value?.let {
                    AccountModel.fromLocalEntity(it)
                })
            }
        }

        override suspend fun collect(collector: FlowCollector<AccountModel?>) {
            flow.collect(AccountModelCollector(collector))
        }
    }

    /**
     * Lets a DAO Flow be chained straight into AccountModelFlow.
     */
    private fun Flow<AccountLocalEntity?>.accountModelFlow(): Flow<AccountModel?> {
        return AccountModelFlow(this)
    }

    /**
     * Looks the row up with findLatestByUserAndType; returns null when nothing matches.
     */
    override fun findByRemoteIdSync(remoteId: Long): AccountModel? {
        val entity = localDataSource.findLatestByUserAndType(accountId, remoteId)
        return entity?.let { AccountModel.fromLocalEntity(it) }
    }

    /**
     * Computes every balance in SQL rather than in Kotlin, on defaultDispatcher.
     */
    override suspend fun getAllAddableAccountsToGroup(): List<AccountModel> {
        return withContext(defaultDispatcher) {
            // now is bound as text into both date <= ? filters, so only users_money rows up to the
            // moment of the call are summed.
            val now = DateUtils.now().toString()
            // The values follow placeholder order: the payment subquery's user_id and date, the
            // income subquery's user_id and date, then the outer user_id. Reordering this array
            // silently moves values into the wrong clauses.
            val args = arrayOf(
                accountId.toString(),
                now,
                accountId.toString(),
                now,
                accountId.toString(),
            )
            // Each balance is income minus payment. Income sums users_money rows whose
            // to_account_id equals the account's remote_id; payment sums rows whose
            // from_account_id does. IFNULL turns a missing side into 0: income 5000 with no
            // payments gives 5000, and income 5000 with payment 1200 gives 3800. The LEFT JOINs
            // keep accounts that have no money rows, with balance 0. The unqualified columns in
            // WHERE resolve to users_accounts, because the subqueries expose only their id and sum
            // columns.
            val sql = """
                SELECT
                  users_accounts._id,
                  users_accounts.remote_id,
                  users_accounts.user_id,
                  users_accounts.icon_url,
                  users_accounts.color,
                  users_accounts.currency_code,
                  users_accounts.account_group,
                  users_accounts.to_account_id,
                  users_accounts.online_account_id,
                  users_accounts.from_account_id,
                  users_accounts.goal,
                  users_accounts.abs_flag,
                  users_accounts.name,
                  users_accounts.description,
                  users_accounts.edit_flag,
                  users_accounts.sort,
                  users_accounts.calc_flag,
                  users_accounts.active,
                  users_accounts.modified,
                  users_accounts.created,
                  users_accounts.balance_flag,
                  users_accounts.premium_flag,
                  users_accounts.website_id,
                  users_accounts.alert_flag,
                  users_accounts.overusing_alert_value,
                  users_accounts.decreasing_balance_alert_value,
                  users_accounts.overusing_alert_history,
                  users_accounts.decreasing_balance_alert_history,
                  IFNULL(income, 0) - IFNULL(payment, 0) AS balance
                FROM (users_accounts
                LEFT JOIN (SELECT from_account_id, SUM(amount) AS payment FROM users_money WHERE user_id = ? AND date <= ? AND active > 0 GROUP BY from_account_id) AS payment
                ON users_accounts.remote_id = payment.from_account_id)
                LEFT JOIN (SELECT to_account_id, sum(amount) AS income FROM users_money WHERE user_id = ? AND date <= ? AND active > 0 GROUP BY to_account_id) AS income
                ON users_accounts.remote_id = income.to_account_id
                WHERE user_id = ? AND active > 0 AND calc_flag = 10 AND balance_flag = 1
                ORDER BY sort
            """.trimIndent()
            // Rows arrive in ORDER BY sort and are mapped in that order.
            localDataSource.findByQuery(SimpleSQLiteQuery(sql, args)).map {
                AccountModel.fromLocalEntity(it)
            }
        }
    }

    /**
     * Same balance query as getAllAddableAccountsToGroup, with a different outer filter assembled
     * in a StringBuilder.
     */
    override suspend fun getAllItemAndBalance(calcFlag: Int): List<AccountModel> {
        return withContext(defaultDispatcher) {
            val sql = StringBuilder()

            sql.append("select users_accounts._id, " +
                    "users_accounts.remote_id, " +
                    "users_accounts.user_id, " +
                    "users_accounts.icon_url, " +
                    "users_accounts.color, " +
                    "users_accounts.currency_code, " +
                    "users_accounts.account_group, " +
                    "users_accounts.to_account_id, " +
                    "users_accounts.online_account_id, " +
                    "users_accounts.from_account_id, " +
                    "users_accounts.goal, " +
                    "users_accounts.abs_flag, " +
                    "users_accounts.name, " +
                    "users_accounts.description, " +
                    "users_accounts.edit_flag, " +
                    "users_accounts.sort, " +
                    "users_accounts.calc_flag, " +
                    "users_accounts.active, " +
                    "users_accounts.modified, " +
                    "users_accounts.created, " +
                    "users_accounts.balance_flag, " +
                    "users_accounts.premium_flag, " +
                    "users_accounts.website_id, " +
                    "users_accounts.alert_flag, " +
                    "users_accounts.overusing_alert_value, " +
                    "users_accounts.decreasing_balance_alert_value, " +
                    "users_accounts.overusing_alert_history, " +
                    "users_accounts.decreasing_balance_alert_history, " +
                    "ifnull(income, 0) - ifnull(payment, 0) as balance ")
            sql.append("from (users_accounts ")
            sql.append("left join (select from_account_id, sum(amount) as payment from users_money where user_id = ? and date <= ? and active > 0 group by from_account_id) as payment ")
            sql.append("on users_accounts.remote_id = payment.from_account_id) ")
            sql.append("left join (select to_account_id, sum(amount) as income from users_money where user_id = ? and date <= ? and active > 0 group by to_account_id) as income ")
            sql.append("on users_accounts.remote_id = income.to_account_id ")
            // The parentheses matter: without them, AND would bind first, and any row with
            // balance_flag 0 would bypass the user and active checks. As written, a row passes
            // when calc_flag equals the argument or balance_flag is 0. In either case
            // account_group must differ from the bound group; a NULL account_group compares as
            // NULL and is excluded too.
            sql.append("where user_id = ? and active > 0 and (calc_flag == ? or balance_flag == 0) and account_group != ? ")
            sql.append("order by sort")

            val now = DateUtils.now().toString()
            // Seven values for seven placeholders; the last one is the group that account_group !=
            // ? excludes.
            val args = arrayOf(
                accountId.toString(),
                now,
                accountId.toString(),
                now,
                accountId.toString(),
                calcFlag.toString(),
                "shop"
            )

            localDataSource.findByQuery(SimpleSQLiteQuery(sql.toString(), args)).map {
                AccountModel.fromLocalEntity(it)
            }
        }
    }

    /**
     * Unlike getAllItemAndBalance, this filter has no account_group condition. It requires
     * calc_flag equal to the argument and balance_flag equal to 1.
     */
    override suspend fun getAllItemAndBalanceExcludeShopping(calcFlag: Int): List<AccountModel> {
        return withContext(defaultDispatcher) {
            val sql = StringBuilder()

            sql.append("select users_accounts._id, " +
                    "users_accounts.remote_id, " +
                    "users_accounts.user_id, " +
                    "users_accounts.icon_url, " +
                    "users_accounts.color, " +
                    "users_accounts.currency_code, " +
                    "users_accounts.account_group, " +
                    "users_accounts.to_account_id, " +
                    "users_accounts.online_account_id, " +
                    "users_accounts.from_account_id, " +
                    "users_accounts.goal, " +
                    "users_accounts.abs_flag, " +
                    "users_accounts.name, " +
                    "users_accounts.description, " +
                    "users_accounts.edit_flag, " +
                    "users_accounts.sort, " +
                    "users_accounts.calc_flag, " +
                    "users_accounts.active, " +
                    "users_accounts.modified, " +
                    "users_accounts.created, " +
                    "users_accounts.balance_flag, " +
                    "users_accounts.premium_flag, " +
                    "users_accounts.website_id, " +
                    "users_accounts.alert_flag, " +
                    "users_accounts.overusing_alert_value, " +
                    "users_accounts.decreasing_balance_alert_value, " +
                    "users_accounts.overusing_alert_history, " +
                    "users_accounts.decreasing_balance_alert_history, " +
                    "ifnull(income, 0) - ifnull(payment, 0) as balance ")
            sql.append("from (users_accounts ")
            sql.append("left join (select from_account_id, sum(amount) as payment from users_money where user_id = ? and date <= ? and active > 0 group by from_account_id) as payment ")
            sql.append("on users_accounts.remote_id = payment.from_account_id) ")
            sql.append("left join (select to_account_id, sum(amount) as income from users_money where user_id = ? and date <= ? and active > 0 group by to_account_id) as income ")
            sql.append("on users_accounts.remote_id = income.to_account_id ")
            sql.append("where user_id = ? and active > 0 and calc_flag == ? and balance_flag == 1 ")
            sql.append("order by sort")

            val now = DateUtils.now().toString()

            // Six values: the two user and date pairs, the outer user_id, then calcFlag.
            val args = arrayOf(
                accountId.toString(),
                now,
                accountId.toString(),
                now,
                accountId.toString(),
                calcFlag.toString()
            )

            localDataSource.findByQuery(SimpleSQLiteQuery(sql.toString(), args)).map {
                AccountModel.fromLocalEntity(it)
            }
        }
    }

    /**
     * The caller chooses the date cutoff and the set of account groups, instead of the current
     * time and a fixed group.
     */
    override suspend fun getAllItemAndBalanceWithDate(
        calcFlag: Int,
        date: Long,
        accountGroups: List<String>
    ): List<AccountModel> {
        return withContext(defaultDispatcher) {
            // .trimIndent() applies only to its own literal, because a member call binds tighter
            // than +. It strips the surrounding blank lines and indentation, leaving "and
            // account_group IN (?,?) " for two groups, which joins cleanly between "calc_flag == ?
            // " and "order by sort". One ? is generated per group, so the placeholders always
            // match the argument count. An empty list gives IN (), which SQLite evaluates as
            // false, so no rows are returned.
            val sql =
                "select users_accounts._id, users_accounts.remote_id, users_accounts.user_id, users_accounts.icon_url, " +
                        "users_accounts.color, users_accounts.currency_code, users_accounts.account_group, users_accounts.to_account_id, " +
                        "users_accounts.online_account_id, users_accounts.from_account_id, users_accounts.goal, users_accounts.abs_flag, " +
                        "users_accounts.name, users_accounts.description, users_accounts.edit_flag, users_accounts.sort, users_accounts.calc_flag, " +
                        "users_accounts.active, users_accounts.modified, users_accounts.created, users_accounts.balance_flag, users_accounts.premium_flag, " +
                        "users_accounts.website_id, users_accounts.alert_flag, users_accounts.overusing_alert_value, " +
                        "users_accounts.decreasing_balance_alert_value, users_accounts.overusing_alert_history, " +
                        "users_accounts.decreasing_balance_alert_history, " +
                        "ifnull(income, 0) - ifnull(payment, 0) as balance " +
                        "from (users_accounts " +
                        "left join (select from_account_id, sum(amount) as payment from users_money where user_id = ? and date <= ? and active > 0 " +
                        "group by from_account_id) as payment " +
                        "on users_accounts.remote_id = payment.from_account_id) " +
                        "left join (select to_account_id, sum(amount) as income from users_money where user_id = ? and date <= ? and active > 0 " +
                        "group by to_account_id) as income " +
                        "on users_accounts.remote_id = income.to_account_id " +
                        "where user_id = ? and active > 0 and calc_flag == ? " +
                        "\n                and account_group IN (${accountGroups.joinToString(",") { "?" }}) \n                ".trimIndent() +
                        "order by sort"

            // account groups are bound as parameters after the fixed ones
            val args = arrayOf(
                accountId.toString(),
                date.toString(),
                accountId.toString(),
                date.toString(),
                accountId.toString(),
                calcFlag.toString(),
                *accountGroups.toTypedArray()
            )

            localDataSource.findByQuery(SimpleSQLiteQuery(sql, args)).map {
                AccountModel.fromLocalEntity(it)
            }
        }
    }

    /**
     * Selects only accounts whose account_group equals the fixed "shop" value, with calc_flag and
     * balance_flag each matched exactly to the arguments. Runs on defaultDispatcher.
     */
    override suspend fun getAllItemAndBalanceWithShopping(
        calcFlag: Int,
        balanceFlag: Int
    ): List<AccountModel> {
        return withContext(defaultDispatcher) {
            val sql = StringBuilder()

            sql.append("select users_accounts._id, " +
                    "users_accounts.remote_id, " +
                    "users_accounts.user_id, " +
                    "users_accounts.icon_url, " +
                    "users_accounts.color, " +
                    "users_accounts.currency_code, " +
                    "users_accounts.account_group, " +
                    "users_accounts.to_account_id, " +
                    "users_accounts.online_account_id, " +
                    "users_accounts.from_account_id, " +
                    "users_accounts.goal, " +
                    "users_accounts.abs_flag, " +
                    "users_accounts.name, " +
                    "users_accounts.description, " +
                    "users_accounts.edit_flag, " +
                    "users_accounts.sort, " +
                    "users_accounts.calc_flag, " +
                    "users_accounts.active, " +
                    "users_accounts.modified, " +
                    "users_accounts.created, " +
                    "users_accounts.balance_flag, " +
                    "users_accounts.premium_flag, " +
                    "users_accounts.website_id, " +
                    "users_accounts.alert_flag, " +
                    "users_accounts.overusing_alert_value, " +
                    "users_accounts.decreasing_balance_alert_value, " +
                    "users_accounts.overusing_alert_history, " +
                    "users_accounts.decreasing_balance_alert_history, " +
                    "ifnull(income, 0) - ifnull(payment, 0) as balance ")
            sql.append("from (users_accounts ")
            sql.append("left join (select from_account_id, sum(amount) as payment from users_money where user_id = ? and date <= ? and active > 0 group by from_account_id) as payment ")
            sql.append("on users_accounts.remote_id = payment.from_account_id) ")
            sql.append("left join (select to_account_id, sum(amount) as income from users_money where user_id = ? and date <= ? and active > 0 group by to_account_id) as income ")
            sql.append("on users_accounts.remote_id = income.to_account_id ")
            sql.append("where user_id = ? and active > 0 and calc_flag == ? and balance_flag == ? and account_group == ? ")
            sql.append("order by sort")

            val now = DateUtils.now().toString()

            // Eight values: after the outer user_id come calcFlag, then balanceFlag, then the
            // group.
            val args = arrayOf(
                accountId.toString(),
                now,
                accountId.toString(),
                now,
                accountId.toString(),
                calcFlag.toString(),
                balanceFlag.toString(),
                "shop"
            )

            localDataSource.findByQuery(SimpleSQLiteQuery(sql.toString(), args)).map {
                AccountModel.fromLocalEntity(it)
            }
        }
    }

    /**
     * Same SQL and arguments as getAllItemAndBalanceWithShopping, but with no dispatcher switch,
     * so the caller's thread blocks for the whole query.
     */
    override fun getAllItemAndBalanceWithShoppingSync(
        calcFlag: Int,
        balanceFlag: Int
    ): List<AccountModel> {
        val sql = StringBuilder()

        sql.append("select users_accounts._id, " +
                "users_accounts.remote_id, " +
                "users_accounts.user_id, " +
                "users_accounts.icon_url, " +
                "users_accounts.color, " +
                "users_accounts.currency_code, " +
                "users_accounts.account_group, " +
                "users_accounts.to_account_id, " +
                "users_accounts.online_account_id, " +
                "users_accounts.from_account_id, " +
                "users_accounts.goal, " +
                "users_accounts.abs_flag, " +
                "users_accounts.name, " +
                "users_accounts.description, " +
                "users_accounts.edit_flag, " +
                "users_accounts.sort, " +
                "users_accounts.calc_flag, " +
                "users_accounts.active, " +
                "users_accounts.modified, " +
                "users_accounts.created, " +
                "users_accounts.balance_flag, " +
                "users_accounts.premium_flag, " +
                "users_accounts.website_id, " +
                "users_accounts.alert_flag, " +
                "users_accounts.overusing_alert_value, " +
                "users_accounts.decreasing_balance_alert_value, " +
                "users_accounts.overusing_alert_history, " +
                "users_accounts.decreasing_balance_alert_history, " +
                "ifnull(income, 0) - ifnull(payment, 0) as balance ")
        sql.append("from (users_accounts ")
        sql.append("left join (select from_account_id, sum(amount) as payment from users_money where user_id = ? and date <= ? and active > 0 group by from_account_id) as payment ")
        sql.append("on users_accounts.remote_id = payment.from_account_id) ")
        sql.append("left join (select to_account_id, sum(amount) as income from users_money where user_id = ? and date <= ? and active > 0 group by to_account_id) as income ")
        sql.append("on users_accounts.remote_id = income.to_account_id ")
        sql.append("where user_id = ? and active > 0 and calc_flag == ? and balance_flag == ? and account_group == ? ")
        sql.append("order by sort")

        val now = DateUtils.now().toString()
        val args = arrayOf(
            accountId.toString(),
            now,
            accountId.toString(),
            now,
            accountId.toString(),
            calcFlag.toString(),
            balanceFlag.toString(),
            "shop"
        )

        return localDataSource.findByQuery(SimpleSQLiteQuery(sql.toString(), args)).map {
            AccountModel.fromLocalEntity(it)
        }
    }

    /**
     * Emits exactly one list and then completes; emitIconList builds it when the Observable is
     * subscribed.
     */
    override fun getIconList(): Observable<List<IconModel>> {
        return Observable.create { emitIconList(it) }
    }

    /**
     * True when findAllExcludingIds, given accountId and ServerConfig.accountIds(), returns any
     * row; the rows themselves are discarded.
     */
    override fun hasExcludeAccounts(): Boolean {
        val entities = localDataSource
            .findAllExcludingIds(accountId, ServerConfig.accountIds())
        return entities.isNotEmpty()
    }

    /**
     * The server call and the local update both happen in emitHide, on subscription.
     */
    override fun hide(model: AccountModel): Completable {
        return Completable.create { emitHide(model, it) }
    }

    /**
     * Queries by the type argument alone, not by accountId, and is true for any count above zero.
     */
    override fun isCreatedNull(type: Int): Boolean {
        val count = localDataSource.countActive(type)
        return count > 0
    }

    override fun isHiddenAccount(remoteId: Long): Boolean {
        return localDataSource.existsByUserAndId(accountId, remoteId)
    }

    /**
     * Scans the findAllByStatus rows in order and returns true at the first row whose remoteId
     * equals the argument. Rows with a null remoteId never match, and an empty result gives false.
     * The labeled returns leave only the withContext block, whose value becomes the result. This
     * switches to Dispatchers.Default itself, not to defaultDispatcher.
     */
    override suspend fun isOnlineAccount(remoteId: Long): Boolean {
        return withContext(Dispatchers.Default) {
            val iterator = localDataSource.findAllByStatus(accountId).iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.remoteId != null && next.remoteId!! == remoteId) {
                    return@withContext true
                }
            }
            return@withContext false
        }
    }

    /**
     * Calls the DAO's deleteAll; no accountId filter is applied.
     */
    override fun resetCalcFlagForAllUser() {
        localDataSource.deleteAll()
    }

    /**
     * emitRestore does the work when the Completable is subscribed.
     */
    override fun restore(model: AccountModel): Completable {
        return Completable.create { emitRestore(model, it) }
    }

    /**
     * Passes the five values straight to the remote source and returns its Completable unchanged;
     * no local state is read or written.
     */
    override fun sendPushTest(
        phase: Int,
        month: Int,
        expense: Int,
        income: Int,
        regularity: Int
    ): Completable {
        return remoteDataSource.sendPushTest(
            phase,
            month,
            expense,
            income,
            regularity
        )
    }

    /**
     * The server returns the reordered accounts, and emitSort writes them back locally.
     */
    override fun sort(models: List<AccountModel>): Completable {
        return Completable.create { emitSort(models, it) }
    }

    @Throws(IOException::class, SyncException::class)
    override fun syncRemoteToLocal(
        modified: String,
        isSyncAll: Boolean
    ): SyncStatsModel {
        // A non-successful response, a null body, and a body whose accounts are null all end in
        // SyncException before any local write, so a failed fetch leaves the table unchanged.
        val remoteEntity =
            remoteDataSource.remoteSync(modified).execute().takeIf { it.isSuccessful }?.body()
        if (remoteEntity == null || remoteEntity.accounts == null) {
            throw SyncException()
        }
        // Existing local rows keyed by remoteId; the !! throws if any row has none. If two rows
        // share a remoteId, associateBy keeps the later one.
        val oldMap =
            localDataSource.findAllByType(accountId).associateBy { it.remoteId!! }
        // The converted remote accounts, keyed by remoteId and made mutable because entries are
        // removed below. Whatever remains at the end is inserted as new rows.
        val newMap = remoteEntity
            .accounts!!.toLocalEntity(accountId, oldMap)
            .associateBy { it.remoteId!! }
            .toMutableMap()

        val updateEntities = mutableListOf<AccountLocalEntity>()
        val stats = SyncStatsModel()

        // In full-sync mode nothing is matched or filtered: numDeletes records countByType for
        // accountId, and every converted account goes to insertion.
        if (isSyncAll) {
            stats.numDeletes = localDataSource.countByType(accountId)
        } else {
            // The remote ids in this response, used to find local rows that already hold them.
            val unmigratedRemoteIds = remoteEntity.accounts!!.map { it.id }
            localDataSource.findAllByIdsAndType(
                accountId,
                unmigratedRemoteIds
            ).forEach {
                // Removing the match from newMap keeps an account that is already stored from
                // being inserted a second time. The entry takes the local row's id so that
                // countByIds addresses that row. Example: with remote ids 5 and 9 and only 5
                // stored locally, 9 stays in newMap for insertion and 5 goes to updateEntities.
                val updateEntity = newMap.remove(it.remoteId)
                if (updateEntity != null) {
                    updateEntity.id = it.id
                    updateEntities += updateEntity
                }
            }
            // findAllByTypeAndIds yields ids. Those outside 1..7 are removed from newMap so they
            // are not inserted, while ids inside 1..7 are left alone. Example: ids [3, 42] give
            // otherUserAccountIds [42].
            val otherUserAccountIds = localDataSource.findAllByTypeAndIds(
                accountId,
                unmigratedRemoteIds
            ).filter { it !in 1L..7L }
            otherUserAccountIds.forEach {
                newMap.remove(it)
            }
            // The bare Throwable gives Crashlytics a stack trace for this call site, and the
            // logged lines carry the ids. The sync continues afterwards.
            if (otherUserAccountIds.isNotEmpty()) {
                Log.e("AccountRepository", "他のユーザーの口座IDがありました: $otherUserAccountIds")
                FirebaseCrashlytics.getInstance().log("AccountRepository: syncRemoteToLocal")
                FirebaseCrashlytics.getInstance().log("otherUserAccounts = $otherUserAccountIds")
                FirebaseCrashlytics.getInstance().recordException(Throwable())
            }
        }
        // numInserts is the number of ids the DAO returns for the inserted rows; it is not
        // assigned when nothing is left to insert.
        if (newMap.isNotEmpty()) {
            stats.numInserts = localDataSource
                .insertAndReturnIds(newMap.values.toList()).size
        }
        // numUpdates takes whatever countByIds reports for the matched entities, and is assigned
        // only when there were matches.
        if (updateEntities.isNotEmpty()) {
            stats.numUpdates = localDataSource.countByIds(updateEntities)
        }
        return stats
    }

    /**
     * The upload happens in emitUpdateAccountIcon on subscription; no local row changes.
     */
    override fun updateAccountIcon(photo: MultipartBody.Part): Completable {
        return Completable.create { emitUpdateAccountIcon(photo, it) }
    }

    /**
     * The row is looked up by the model's local id and written back with insertOne. Only the five
     * alert fields are copied from the model; every other stored column keeps its value.
     */
    override fun updateAlertSettings(accountModel: AccountModel) {
        val account = localDataSource.findById(accountModel.id)
        if (account != null) {
            account.alertFlag = accountModel.alertFlag
            account.overusingAlertValue = accountModel.overusingAlertValue
            account.decreasingBalanceAlertValue =
                accountModel.decreasingBalanceAlertValue
            account.overusingAlertHistory = accountModel.overusingAlertHistory
            account.decreasingBalanceAlertHistory =
                accountModel.decreasingBalanceAlertHistory
            localDataSource.insertOne(account)
        } else {
            // A missing row reaches the caller as AccountNotFoundException rather than being
            // silently skipped.
            throw AccountNotFoundException()
        }
    }

    /**
     * The server is updated first, and the local row only after a successful response, so a
     * failure leaves the local copy as it was. Local fields take the server's returned values
     * rather than the model's, with lastModified stored as modified.
     */
    override fun updateSync(model: AccountModel) {
        val entity = remoteDataSource.updateAccount(
            model.remoteId,
            model.name,
            model.color,
            model.iconUrl,
            model.accountGroup,
            model.fromAccountId.toString(),
            model.toAccountId.toString(),
            model.calcFlag
        ).execute().takeIf { it.isSuccessful }?.body()

        // A failed or empty response and a missing local row both throw AccountNotFoundException,
        // so callers cannot tell them apart by type. Exceptions from execute() are not caught.
        if (entity != null) {
            val account = localDataSource.findById(model.id)
            if (account != null) {
                account.name = entity.account.name
                account.color = entity.account.color
                account.iconUrl = entity.account.iconUrl
                account.accountGroup = entity.account.accountGroup
                account.fromAccountId = entity.account.fromAccountId
                account.toAccountId = entity.account.toAccountId
                account.modified = entity.account.lastModified
                account.calcFlag = entity.account.calcFlag
                localDataSource.insertOne(account)
            } else {
                throw AccountNotFoundException()
            }
        } else {
            throw AccountNotFoundException()
        }
    }

    /**
     * Marker exceptions with no message. Within this class, HideAccountException comes from
     * emitHide, RestoreAccountException from emitRestore, SortAccountException from emitSort,
     * SyncException from syncRemoteToLocal, and AccountNotFoundException from updateAlertSettings
     * and updateSync.
     */
    class HideAccountException : Exception()

    class RestoreAccountException : Exception()

    class SortAccountException : Exception()

    class SyncException : Exception()

    class AccountNotFoundException : Exception()

    // Sorts by calc flag in descending order
    class AccountCalcFlagComparator : Comparator<AccountLocalEntity> {
        /**
         * Passing o2 before o1 reverses compareValues' natural order: o1 with flag 5 and o2 with
         * flag 10 give a positive result, so the 10 sorts first.
         */
        override fun compare(
            o1: AccountLocalEntity,
            o2: AccountLocalEntity
        ): Int {
            return compareValues(o2.calcFlag, o1.calcFlag)
        }
    }

    /**
     * The emit helpers are private extension functions on the enclosing class. Living in the
     * companion, they can still reach its private data sources and accountId, and the create
     * lambdas call them with the repository as receiver.
     */
    companion object {

        private fun AccountRepositoryImpl.emitUpdateAccountIcon(
            photo: MultipartBody.Part,
            emitter: CompletableEmitter
        ) {
            // The upload's body is discarded; whether it is present alone decides success.
            remoteDataSource.updateAccountIcon(photo).execute()
                .takeIf { it.isSuccessful }?.body()
                ?: throw IOException() // 失敗したらEmitterのonErrorを呼ぶ
            emitter.onComplete()
        }

        /**
         * On success, the server's account list is converted with the current accountId and
         * written through insertAll. A non-successful or empty response is reported as
         * RestoreAccountException. An exception from execute() escapes this function, and
         * Completable.create turns it into onError with that exception instead.
         */
        private fun AccountRepositoryImpl.emitRestore(
            model: AccountModel,
            emitter: CompletableEmitter
        ) {
            val entity =
                remoteDataSource.restoreAccount(model.remoteId).execute()
                    .takeIf { it.isSuccessful }?.body()
            if (entity != null) {
                localDataSource.insertAll(entity.accounts.toLocalEntity(accountId))
                emitter.onComplete()
            } else {
                emitter.onError(RestoreAccountException())
            }
        }

        /**
         * Same shape as emitRestore: the order goes to the server as the map from toRemoteSortMap,
         * and the accounts in the reply are stored through insertAll.
         */
        private fun AccountRepositoryImpl.emitSort(
            models: List<AccountModel>,
            emitter: CompletableEmitter
        ) {
            val entity =
                remoteDataSource.sortAccount(models.toRemoteSortMap()).execute()
                    .takeIf { it.isSuccessful }?.body()
            if (entity != null) {
                localDataSource.insertAll(entity.accounts.toLocalEntity(accountId))
                emitter.onComplete()
            } else {
                emitter.onError(SortAccountException())
            }
        }

        /**
         * Needs both a successful response and the local row, and copies only active and modified
         * from the server's account. If the server call succeeds but the row is missing,
         * HideAccountException is emitted even though the server already applied the change.
         */
        private fun AccountRepositoryImpl.emitHide(
            model: AccountModel,
            emitter: CompletableEmitter
        ) {
            val entity = remoteDataSource.hideAccount(model.remoteId).execute()
                .takeIf { it.isSuccessful }?.body()
            if (entity != null) {
                val account = localDataSource.findById(model.id)
                if (account != null) {
                    account.active = entity.account.active
                    account.modified = entity.account.lastModified
                    localDataSource.insertOne(account)
                    emitter.onComplete()
                    // Returning here keeps execution from falling through to the onError below
                    // after completion.
                    return
                }
            }
            emitter.onError(HideAccountException())
        }

        /**
         * A failed call or a missing icons field yields an empty list through onNext rather than
         * an error, so an empty result may mean failure. Only an exception from execute() produces
         * onError.
         */
        private fun AccountRepositoryImpl.emitIconList(
            emitter: ObservableEmitter<List<IconModel>>
        ) {
            val entity = remoteDataSource.getAccountIconList().execute()
                .takeIf { it.isSuccessful }?.body()
            val models =
                entity?.icons?.map { IconModel.fromEntity(it) } ?: listOf()
            emitter.onNext(models)
            emitter.onComplete()
        }
    }
}
