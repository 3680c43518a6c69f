/*
 * Stores and reads shared-group account rows in the share_group_users_accounts SQLite table
 * through a Room database, and works out per-account balances from money rows. Each public method
 * gets a connection through performBlocking, performSuspending or createFlow. It then passes the
 * connection and its arguments to a private companion helper, which prepares the statement, binds
 * values in placeholder order, steps it and closes it in a finally block. Writes go through two
 * adapters that fix the column order. Plain row readers map columns to
 * ShareGroupAccountLocalEntity by name, while the two balance queries read result columns by
 * position and return Flows that re-run when their source tables change.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.source.local.ShareGroupAccountLocalDataSource
import net.obsavan.android.data.source.local.entity.ShareGroupAccountLocalEntity
import net.obsavan.android.data.source.local.entity.ShareGroupAllowedAccountWithBalance

/**
 * Keeps the RoomDatabase that every method opens connections on. The insert and update adapters
 * below are built once per instance and reused by every insert and update call, so their column
 * lists must stay in step with the entity and the table definition.
 */
public class ShareGroupAccountLocalDataSourceImpl(private val database: RoomDatabase) : ShareGroupAccountLocalDataSource {
    /**
     * Binds all 23 columns, `_id` included, in the order of the INSERT column list; placeholder n
     * receives the nth listed column, so adding or moving a column means changing the query text
     * and every bind index together.
     */
    private val insertAdapter = object: EntityInsertAdapter<ShareGroupAccountLocalEntity>() {
        // OR ABORT makes a constraint conflict fail this statement with an exception rather than
        // replacing or skipping the row.
        override fun createQuery(): String = "INSERT OR ABORT INTO `share_group_users_accounts` (`_id`,`local_user_id`,`remote_id`,`user_id`,`group_id`,`name`,`color`,`image`,`account_group`,`balance_flag`,`calc_flag`,`sort`,`active`,`modified`,`created`,`currency_code`,`website_id`,`online_account_id`,`original_name`,`to_account_id`,`from_account_id`,`premium_flag`,`icon_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // Nullable properties bind SQL NULL when null and a typed value otherwise; non-null
        // properties are bound directly. A null id puts NULL into `_id`, and what key the row then
        // gets is decided by the table definition, not by this code.
        override fun bind(statement: SQLiteStatement, entity: ShareGroupAccountLocalEntity) {
            val id = entity.id
            if (id == null) {
                statement.bindNull(1)
            } else {
                statement.bindLong(1, id)
            }
            // localUserId, remoteId, userId and groupId are non-null Longs, so they need no null
            // branch.
            statement.bindLong(2, entity.localUserId)
            statement.bindLong(3, entity.remoteId)
            statement.bindLong(4, entity.userId)
            statement.bindLong(5, entity.groupId)
            val name = entity.name
            if (name == null) {
                statement.bindNull(6)
            } else {
                statement.bindText(6, name)
            }
            val color = entity.color
            if (color == null) {
                statement.bindNull(7)
            } else {
                statement.bindText(7, color)
            }
            val image = entity.image
            if (image == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, image)
            }
            val accountGroup = entity.accountGroup
            if (accountGroup == null) {
                statement.bindNull(9)
            } else {
                statement.bindText(9, accountGroup)
            }
            // The Int flags and sort are widened to Long because SQLiteStatement binds integers
            // only as Long; the readers narrow them back with toInt().
            statement.bindLong(10, entity.balanceFlag.toLong())
            statement.bindLong(11, entity.calcFlag.toLong())
            statement.bindLong(12, entity.sort.toLong())
            statement.bindLong(13, entity.active.toLong())
            // modified and created are non-null Strings and are bound as text with no null check.
            statement.bindText(14, entity.modified)
            statement.bindText(15, entity.created)
            val currencyCode = entity.currencyCode
            if (currencyCode == null) {
                statement.bindNull(16)
            } else {
                statement.bindText(16, currencyCode)
            }
            statement.bindLong(17, entity.websiteId)
            statement.bindLong(18, entity.onlineAccountId)
            val originalName = entity.originalName
            if (originalName == null) {
                statement.bindNull(19)
            } else {
                statement.bindText(19, originalName)
            }
            statement.bindLong(20, entity.toAccountId)
            statement.bindLong(21, entity.fromAccountId)
            statement.bindLong(22, entity.premiumFlag.toLong())
            val iconUrl = entity.iconUrl
            if (iconUrl == null) {
                statement.bindNull(23)
            } else {
                statement.bindText(23, iconUrl)
            }
        }

    }
    /**
     * Uses the same 23 SET bindings as the insert adapter and binds the entity id again at
     * placeholder 24 for the WHERE clause; setting `_id` to the value it is matched on leaves the
     * key unchanged.
     */
    private val updateAdapter = object: EntityDeleteOrUpdateAdapter<ShareGroupAccountLocalEntity>() {
        override fun createQuery(): String = "UPDATE OR ABORT `share_group_users_accounts` SET `_id` = ?,`local_user_id` = ?,`remote_id` = ?,`user_id` = ?,`group_id` = ?,`name` = ?,`color` = ?,`image` = ?,`account_group` = ?,`balance_flag` = ?,`calc_flag` = ?,`sort` = ?,`active` = ?,`modified` = ?,`created` = ?,`currency_code` = ?,`website_id` = ?,`online_account_id` = ?,`original_name` = ?,`to_account_id` = ?,`from_account_id` = ?,`premium_flag` = ?,`icon_url` = ? WHERE `_id` = ?"

        override fun bind(statement: SQLiteStatement, entity: ShareGroupAccountLocalEntity) {
            // Placeholders 1–23 follow the SET list in the same order and with the same null
            // handling as the insert adapter's bind.
            val id = entity.id
            if (id == null) {
                statement.bindNull(1)
            } else {
                statement.bindLong(1, id)
            }
            statement.bindLong(2, entity.localUserId)
            statement.bindLong(3, entity.remoteId)
            statement.bindLong(4, entity.userId)
            statement.bindLong(5, entity.groupId)
            val name = entity.name
            if (name == null) {
                statement.bindNull(6)
            } else {
                statement.bindText(6, name)
            }
            val color = entity.color
            if (color == null) {
                statement.bindNull(7)
            } else {
                statement.bindText(7, color)
            }
            val image = entity.image
            if (image == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, image)
            }
            val accountGroup = entity.accountGroup
            if (accountGroup == null) {
                statement.bindNull(9)
            } else {
                statement.bindText(9, accountGroup)
            }
            statement.bindLong(10, entity.balanceFlag.toLong())
            statement.bindLong(11, entity.calcFlag.toLong())
            statement.bindLong(12, entity.sort.toLong())
            statement.bindLong(13, entity.active.toLong())
            statement.bindText(14, entity.modified)
            statement.bindText(15, entity.created)
            val currencyCode = entity.currencyCode
            if (currencyCode == null) {
                statement.bindNull(16)
            } else {
                statement.bindText(16, currencyCode)
            }
            statement.bindLong(17, entity.websiteId)
            statement.bindLong(18, entity.onlineAccountId)
            val originalName = entity.originalName
            if (originalName == null) {
                statement.bindNull(19)
            } else {
                statement.bindText(19, originalName)
            }
            statement.bindLong(20, entity.toAccountId)
            statement.bindLong(21, entity.fromAccountId)
            statement.bindLong(22, entity.premiumFlag.toLong())
            val iconUrl = entity.iconUrl
            if (iconUrl == null) {
                statement.bindNull(23)
            } else {
                statement.bindText(23, iconUrl)
            }
            // In SQL, `_id = NULL` is never true, so an entity whose id is null matches no row and
            // adds zero to the update count.
            val whereId = entity.id
            if (whereId == null) {
                statement.bindNull(24)
            } else {
                statement.bindLong(24, whereId)
            }
        }
    }

    /**
     * Runs in a writable transaction (read-only false, transaction true), so if one insert aborts,
     * the exception undoes the rows already inserted by this call. Returns the new row id of each
     * entity in list order; an empty list inserts nothing and returns an empty list.
     */
    override fun insert(entities: List<ShareGroupAccountLocalEntity>): List<Long> = performBlocking(database, false, true) { connection: SQLiteConnection ->
        insertEntities(this, entities, connection)
    }

    /**
     * Updates each entity by its id in one transaction and returns the summed count of changed
     * rows; entities whose id matches no row add 0, so the result can be smaller than
     * entities.size.
     */
    override fun update(entities: List<ShareGroupAccountLocalEntity>): Int = performBlocking(database, false, true) { connection: SQLiteConnection ->
        updateEntities(this, entities, connection)
    }

    /**
     * Read-only and outside a transaction. It filters on group_id alone, so rows of every
     * local_user_id in that group are returned.
     */
    override fun findAllByGroupId(groupId: Long): List<ShareGroupAccountLocalEntity> = performBlocking(database, true, false) { connection: SQLiteConnection ->
        queryAllByGroupId("SELECT * FROM share_group_users_accounts WHERE group_id = ?", groupId, connection)
    }

    /**
     * Returns one local user's rows for one user whose remote_id is in remoteIds. The IN list
     * needs one placeholder per id, so the SQL text is built anew on each call instead of being a
     * constant.
     */
    override fun findAllByRemoteIds(
        localUserId: Long,
        userId: Long,
        remoteIds: List<Long>
    ): List<ShareGroupAccountLocalEntity> {
        val _stringBuilder = StringBuilder()
        // local_user_id and user_id always take the first two placeholders, ahead of the
        // variable-length IN list.
        _stringBuilder.append("SELECT * FROM share_group_users_accounts WHERE local_user_id = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND user_id = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND remote_id IN (")
        val _inputSize: Int = remoteIds.size
        // appendPlaceholders writes n comma-separated question marks; for remoteIds = [7, 9, 12]
        // the query ends with `remote_id IN (?,?,?)`. An empty list gives `IN ()`, which SQLite
        // accepts and which matches no row, so the result is an empty list.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        // The SQL is finished before the connection is taken. The helper must bind exactly 2 +
        // remoteIds.size values in the same order the placeholders were appended.
        return performBlocking(database, true, false) { connection: SQLiteConnection ->
            queryAllByRemoteIds(_sql, localUserId, userId, remoteIds, connection) }
    }

    /**
     * Emits, for one local user and group, each allowed entry that resolves to an active account
     * row or an active security row, or has type 'none', with its balance as of date. createFlow
     * runs the query in a transaction and re-runs it when any of the four listed tables changes.
     * The account_balances CTE adds each active money row's amount to its to_account_id and
     * subtracts it from its from_account_id, per user. Example: 100 moved from account 3 to 5,
     * then 30 from 5 to 3, gives account 5 a balance of 70 and account 3 a balance of −70.
     */
    override fun findAllAllowedAccountsWithBalance(
        localUserId: Long,
        groupId: Long,
        date: String
    ): Flow<List<ShareGroupAllowedAccountWithBalance>> = createFlow(database, true, arrayOf("share_group_users_money", "share_group_allowed_users_accounts", "share_group_users_accounts", "share_group_users_securities")) { connection: SQLiteConnection ->
        queryAllowedAccountsWithBalance(
            """
        WITH account_balances AS(
          SELECT
            user_id,
            account_id,
            SUM(amount_change) AS balance_change
          FROM (
            SELECT
              user_id,
              to_account_id AS account_id,
              amount AS amount_change
            FROM
              share_group_users_money
            WHERE
             local_user_id = ? AND group_id = ? AND date <= ? AND active > 0
           
             UNION ALL
             
             SELECT
               user_id,
               from_account_id AS account_id,
               -amount AS amount_change
             FROM
               share_group_users_money
             WHERE
               local_user_id = ? AND group_id = ? AND date <= ? AND active > 0
          )
        GROUP BY user_id, account_id
        ),
        accounts AS (
          SELECT
            share_group_allowed_users_accounts.remote_id,
            share_group_allowed_users_accounts.user_id,
            share_group_allowed_users_accounts.group_id,
            share_group_allowed_users_accounts.account_type,
            share_group_allowed_users_accounts.account_id,
            CASE
              WHEN account_type = 'account' THEN share_group_users_accounts.name
              WHEN account_type = 'security' THEN share_group_users_securities.website_name
              ELSE ''
            END as name,
            share_group_users_accounts.icon_url,
            share_group_users_accounts.color,
            share_group_users_securities.value,
            IFNULL(share_group_users_accounts.calc_flag, 10) as calc_flag,
            share_group_users_accounts.account_group,
            IFNULL(share_group_users_accounts.balance_flag, 1) as balance_flag
          FROM
            share_group_allowed_users_accounts
          LEFT JOIN
            share_group_users_accounts
          ON
            share_group_users_accounts.local_user_id = ?
          AND
            share_group_allowed_users_accounts.user_id = share_group_users_accounts.user_id 
          AND
            share_group_allowed_users_accounts.group_id = share_group_users_accounts.group_id 
          AND 
            share_group_allowed_users_accounts.account_type = 'account'
          AND
            share_group_allowed_users_accounts.account_id = share_group_users_accounts.remote_id
          AND
            share_group_users_accounts.active > 0
          LEFT JOIN
            share_group_users_securities
          ON
            share_group_users_securities.local_user_id = ?
          AND
            share_group_allowed_users_accounts.group_id = share_group_users_securities.group_id
          AND
            share_group_allowed_users_accounts.account_type = 'security'
          AND
            share_group_allowed_users_accounts.account_id = share_group_users_securities.online_account_id
          AND
            share_group_users_securities.active > 0
          WHERE
            share_group_allowed_users_accounts.local_user_id = ?
          AND
            (
                (share_group_allowed_users_accounts.account_type = 'account' AND share_group_users_accounts.remote_id IS NOT NULL) 
            OR 
                (share_group_allowed_users_accounts.account_type = 'security' AND share_group_users_securities.online_account_id IS NOT NULL) 
            OR 
                share_group_allowed_users_accounts.account_type = 'none'
            )
        )
        SELECT
          accounts.remote_id,
          accounts.user_id,
          accounts.group_id,
          accounts.account_type,
          accounts.account_id,
          accounts.name,
          CASE
            WHEN account_type = 'account' THEN IFNULL(account_balances.balance_change, 0)
            WHEN account_type = 'security' THEN IFNULL(accounts.value, 0)
            ELSE 0
          END AS balance,
          accounts.icon_url,
          accounts.color,
          accounts.calc_flag,
          accounts.account_group,
          accounts.balance_flag
        FROM
          accounts
        LEFT JOIN account_balances ON accounts.account_type = 'account' AND accounts.account_id = account_balances.account_id AND accounts.user_id = account_balances.user_id 
        WHERE accounts.group_id = ?
    """, localUserId, groupId, date, connection) }

    /**
     * Emits the summed balance, as of date, of allowed 'account' entries whose linked account is
     * active, has balance_flag > 0 and calc_flag = 10, using the same account_balances CTE. The
     * WHERE clause tests columns of the left-joined account table, so entries without a matching
     * account drop out as if inner-joined. Accounts with no money rows add NULL, which SUM
     * ignores. If nothing qualifies, SUM is NULL and the Flow emits null, not 0. The query runs
     * outside a transaction and re-runs on changes to the three listed tables.
     */
    override fun getAllowedGroupAccountTotalBalance(
        localUserId: Long,
        groupId: Long,
        date: String
    ): Flow<Double?> = createFlow(database, false, arrayOf("share_group_users_money", "share_group_allowed_users_accounts", "share_group_users_accounts")) { connection: SQLiteConnection ->
        queryAllowedGroupAccountTotalBalance(
            """
        WITH account_balances AS(
          SELECT
            user_id,
            account_id,
            SUM(amount_change) AS balance_change
          FROM (
            SELECT
              user_id,
              to_account_id AS account_id,
              amount AS amount_change
            FROM
              share_group_users_money
            WHERE
             local_user_id = ? AND group_id = ? AND date <= ? AND active > 0
           
             UNION ALL
             
             SELECT
               user_id,
               from_account_id AS account_id,
               -amount AS amount_change
             FROM
               share_group_users_money
             WHERE
               local_user_id = ? AND group_id = ? AND date <= ? AND active > 0
          )
        GROUP BY user_id, account_id
        )
        SELECT
          SUM(account_balances.balance_change)
        FROM
          share_group_allowed_users_accounts
        LEFT JOIN
          share_group_users_accounts
        ON
          share_group_users_accounts.local_user_id = ?
        AND
          share_group_allowed_users_accounts.user_id = share_group_users_accounts.user_id
        AND
          share_group_allowed_users_accounts.group_id = share_group_users_accounts.group_id 
        AND 
          share_group_allowed_users_accounts.account_type = 'account'
        AND
          share_group_allowed_users_accounts.account_id = share_group_users_accounts.remote_id
        AND
          share_group_users_accounts.active > 0
        LEFT JOIN account_balances ON share_group_users_accounts.remote_id = account_balances.account_id AND share_group_users_accounts.user_id = account_balances.user_id
        WHERE
          share_group_allowed_users_accounts.local_user_id = ? AND
          share_group_allowed_users_accounts.group_id = ? AND
          share_group_users_accounts.balance_flag > 0 AND 
          share_group_users_accounts.calc_flag = 10
    """, localUserId, groupId, date, connection) }

    /**
     * Deletes one local user's rows for a group in a write transaction and returns how many rows
     * the DELETE removed, 0 when none matched.
     */
    override fun deleteByGroupId(localUserId: Long, groupId: Long): Int = performBlocking(database, false, true) { connection: SQLiteConnection ->
        executeDeleteByGroupId("DELETE FROM share_group_users_accounts WHERE local_user_id = ? AND group_id = ?", localUserId, groupId, connection)
    }

    /**
     * Deletes every row of the local user in a write transaction; the number of deleted rows is
     * not reported to the caller.
     */
    override fun deleteByLocalUserId(localUserId: Long) {
        performBlocking(database, false, true) { connection: SQLiteConnection ->
            executeDeleteByLocalUserId("DELETE FROM share_group_users_accounts WHERE local_user_id = ?", localUserId, connection)
        }
    }

    /**
     * Suspending, read-only query outside a transaction that returns the local user's active rows
     * in the group with any nonzero calc_flag and balance_flag exactly 1. These tests differ from
     * the calc_flag = 10 and balance_flag > 0 used by getAllowedGroupAccountTotalBalance, so the
     * two can pick different accounts. trimIndent only removes the raw string's shared indentation
     * and blank first and last lines.
     */
    override suspend fun findAllActiveForTotalBalance(localUserId: Long, groupId: Long): List<ShareGroupAccountLocalEntity> = performSuspending(database, true, false) { connection: SQLiteConnection ->
        queryAllActiveForTotalBalance(
            """
        SELECT * FROM share_group_users_accounts WHERE local_user_id = ? AND group_id = ? AND share_group_users_accounts.calc_flag != 0 AND balance_flag = 1 AND active > 0
    """.trimIndent(),
            localUserId,
            groupId,
            connection
        )
    }

    /**
     * Statement helpers. Each prepares its SQL on the given connection, binds by 1-based
     * placeholder index, steps and closes the statement in finally, so it is released even when
     * binding or reading throws.
     */
    companion object {
        /**
         * No type converters are needed because every column is bound and read directly as a Long,
         * Double or String.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()

        /**
         * Takes the instance as a parameter because companion code has no implicit outer receiver
         * to reach the adapter fields through. It runs the insert adapter over every entity on the
         * caller's connection and returns the collected row ids.
         */
        private fun insertEntities(_this: ShareGroupAccountLocalDataSourceImpl, entities: List<ShareGroupAccountLocalEntity>, _connection: SQLiteConnection): List<Long> = _this.insertAdapter.insertAndReturnIdsList(_connection, entities)

        /**
         * handleMultiple runs the update adapter for each entity on this connection and returns
         * the total number of rows changed.
         */
        private fun updateEntities(_this: ShareGroupAccountLocalDataSourceImpl, entities: List<ShareGroupAccountLocalEntity>, _connection: SQLiteConnection): Int = _this.updateAdapter.handleMultiple(_connection, entities)

        /**
         * Binds localUserId at 1 and userId at 2, then the remote ids from 3 onward in list order,
         * matching the placeholders built by findAllByRemoteIds; for [7, 9] they land at indexes 3
         * and 4.
         */
        private fun queryAllByRemoteIds(_sql: String, localUserId: Long, userId: Long, remoteIds: List<Long>, _connection: SQLiteConnection): List<ShareGroupAccountLocalEntity> {
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, localUserId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, userId)
                _argIndex = 3
                for (_item in remoteIds) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                // Column positions are looked up by name once, before stepping, because SELECT *
                // yields columns in table order. getColumnIndexOrThrow throws if a column is
                // missing, so a schema mismatch fails here before any row is read.
                val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _cursorIndexOfLocalUserId: Int = getColumnIndexOrThrow(_stmt, "local_user_id")
                val _cursorIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _cursorIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
                val _cursorIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
                val _cursorIndexOfAccountGroup: Int = getColumnIndexOrThrow(_stmt, "account_group")
                val _cursorIndexOfBalanceFlag: Int = getColumnIndexOrThrow(_stmt, "balance_flag")
                val _cursorIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _cursorIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _cursorIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _cursorIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _cursorIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
                val _cursorIndexOfCurrencyCode: Int = getColumnIndexOrThrow(_stmt, "currency_code")
                val _cursorIndexOfWebsiteId: Int = getColumnIndexOrThrow(_stmt, "website_id")
                val _cursorIndexOfOnlineAccountId: Int = getColumnIndexOrThrow(_stmt, "online_account_id")
                val _cursorIndexOfOriginalName: Int = getColumnIndexOrThrow(_stmt, "original_name")
                val _cursorIndexOfToAccountId: Int = getColumnIndexOrThrow(_stmt, "to_account_id")
                val _cursorIndexOfFromAccountId: Int = getColumnIndexOrThrow(_stmt, "from_account_id")
                val _cursorIndexOfPremiumFlag: Int = getColumnIndexOrThrow(_stmt, "premium_flag")
                val _cursorIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                val _result: MutableList<ShareGroupAccountLocalEntity> = mutableListOf()
                // step() moves to the next row and returns false after the last, so a query with
                // no matches returns an empty list, never null.
                while (_stmt.step()) {
                    // getLong reads a NULL column as 0, so isNull is checked first to keep a
                    // missing id as null instead of 0.
                    val _tmpId: Long?
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_cursorIndexOfId)
                    }
                    val _tmpLocalUserId: Long
                    _tmpLocalUserId = _stmt.getLong(_cursorIndexOfLocalUserId)
                    val _tmpRemoteId: Long
                    _tmpRemoteId = _stmt.getLong(_cursorIndexOfRemoteId)
                    val _tmpUserId: Long
                    _tmpUserId = _stmt.getLong(_cursorIndexOfUserId)
                    val _tmpGroupId: Long
                    _tmpGroupId = _stmt.getLong(_cursorIndexOfGroupId)
                    val _tmpName: String?
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_cursorIndexOfName)
                    }
                    val _tmpColor: String?
                    if (_stmt.isNull(_cursorIndexOfColor)) {
                        _tmpColor = null
                    } else {
                        _tmpColor = _stmt.getText(_cursorIndexOfColor)
                    }
                    val _tmpImage: String?
                    if (_stmt.isNull(_cursorIndexOfImage)) {
                        _tmpImage = null
                    } else {
                        _tmpImage = _stmt.getText(_cursorIndexOfImage)
                    }
                    val _tmpAccountGroup: String?
                    if (_stmt.isNull(_cursorIndexOfAccountGroup)) {
                        _tmpAccountGroup = null
                    } else {
                        _tmpAccountGroup = _stmt.getText(_cursorIndexOfAccountGroup)
                    }
                    val _tmpBalanceFlag: Int
                    // Int properties are read as Long and narrowed with toInt(), which keeps only
                    // the low 32 bits.
                    _tmpBalanceFlag = _stmt.getLong(_cursorIndexOfBalanceFlag).toInt()
                    val _tmpCalcFlag: Int
                    _tmpCalcFlag = _stmt.getLong(_cursorIndexOfCalcFlag).toInt()
                    val _tmpSort: Int
                    _tmpSort = _stmt.getLong(_cursorIndexOfSort).toInt()
                    val _tmpActive: Int
                    _tmpActive = _stmt.getLong(_cursorIndexOfActive).toInt()
                    val _tmpModified: String
                    // modified and created are read with getText and no null check, as the entity
                    // types them as non-null Strings.
                    _tmpModified = _stmt.getText(_cursorIndexOfModified)
                    val _tmpCreated: String
                    _tmpCreated = _stmt.getText(_cursorIndexOfCreated)
                    val _tmpCurrencyCode: String?
                    if (_stmt.isNull(_cursorIndexOfCurrencyCode)) {
                        _tmpCurrencyCode = null
                    } else {
                        _tmpCurrencyCode = _stmt.getText(_cursorIndexOfCurrencyCode)
                    }
                    val _tmpWebsiteId: Long
                    _tmpWebsiteId = _stmt.getLong(_cursorIndexOfWebsiteId)
                    val _tmpOnlineAccountId: Long
                    _tmpOnlineAccountId = _stmt.getLong(_cursorIndexOfOnlineAccountId)
                    val _tmpOriginalName: String?
                    if (_stmt.isNull(_cursorIndexOfOriginalName)) {
                        _tmpOriginalName = null
                    } else {
                        _tmpOriginalName = _stmt.getText(_cursorIndexOfOriginalName)
                    }
                    val _tmpToAccountId: Long
                    _tmpToAccountId = _stmt.getLong(_cursorIndexOfToAccountId)
                    val _tmpFromAccountId: Long
                    _tmpFromAccountId = _stmt.getLong(_cursorIndexOfFromAccountId)
                    val _tmpPremiumFlag: Int
                    _tmpPremiumFlag = _stmt.getLong(_cursorIndexOfPremiumFlag).toInt()
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_cursorIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_cursorIndexOfIconUrl)
                    }
                    // Constructor arguments are positional and follow the entity's parameter
                    // order, which is also the column order used by both adapters.
                    _result.add(ShareGroupAccountLocalEntity(_tmpId, _tmpLocalUserId, _tmpRemoteId, _tmpUserId, _tmpGroupId, _tmpName, _tmpColor, _tmpImage, _tmpAccountGroup, _tmpBalanceFlag, _tmpCalcFlag, _tmpSort, _tmpActive, _tmpModified, _tmpCreated, _tmpCurrencyCode, _tmpWebsiteId, _tmpOnlineAccountId, _tmpOriginalName, _tmpToAccountId, _tmpFromAccountId, _tmpPremiumFlag, _tmpIconUrl))
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        /**
         * Maps rows by column name in the same way as queryAllByRemoteIds; the group id is the
         * only bound value.
         */
        private fun queryAllByGroupId(_sql: String, groupId: Long, _connection: SQLiteConnection): List<ShareGroupAccountLocalEntity> {
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, groupId)
                val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _cursorIndexOfLocalUserId: Int = getColumnIndexOrThrow(_stmt, "local_user_id")
                val _cursorIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _cursorIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
                val _cursorIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
                val _cursorIndexOfAccountGroup: Int = getColumnIndexOrThrow(_stmt, "account_group")
                val _cursorIndexOfBalanceFlag: Int = getColumnIndexOrThrow(_stmt, "balance_flag")
                val _cursorIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _cursorIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _cursorIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _cursorIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _cursorIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
                val _cursorIndexOfCurrencyCode: Int = getColumnIndexOrThrow(_stmt, "currency_code")
                val _cursorIndexOfWebsiteId: Int = getColumnIndexOrThrow(_stmt, "website_id")
                val _cursorIndexOfOnlineAccountId: Int = getColumnIndexOrThrow(_stmt, "online_account_id")
                val _cursorIndexOfOriginalName: Int = getColumnIndexOrThrow(_stmt, "original_name")
                val _cursorIndexOfToAccountId: Int = getColumnIndexOrThrow(_stmt, "to_account_id")
                val _cursorIndexOfFromAccountId: Int = getColumnIndexOrThrow(_stmt, "from_account_id")
                val _cursorIndexOfPremiumFlag: Int = getColumnIndexOrThrow(_stmt, "premium_flag")
                val _cursorIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                val _result: MutableList<ShareGroupAccountLocalEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _tmpId: Long?
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_cursorIndexOfId)
                    }
                    val _tmpLocalUserId: Long
                    _tmpLocalUserId = _stmt.getLong(_cursorIndexOfLocalUserId)
                    val _tmpRemoteId: Long
                    _tmpRemoteId = _stmt.getLong(_cursorIndexOfRemoteId)
                    val _tmpUserId: Long
                    _tmpUserId = _stmt.getLong(_cursorIndexOfUserId)
                    val _tmpGroupId: Long
                    _tmpGroupId = _stmt.getLong(_cursorIndexOfGroupId)
                    val _tmpName: String?
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_cursorIndexOfName)
                    }
                    val _tmpColor: String?
                    if (_stmt.isNull(_cursorIndexOfColor)) {
                        _tmpColor = null
                    } else {
                        _tmpColor = _stmt.getText(_cursorIndexOfColor)
                    }
                    val _tmpImage: String?
                    if (_stmt.isNull(_cursorIndexOfImage)) {
                        _tmpImage = null
                    } else {
                        _tmpImage = _stmt.getText(_cursorIndexOfImage)
                    }
                    val _tmpAccountGroup: String?
                    if (_stmt.isNull(_cursorIndexOfAccountGroup)) {
                        _tmpAccountGroup = null
                    } else {
                        _tmpAccountGroup = _stmt.getText(_cursorIndexOfAccountGroup)
                    }
                    val _tmpBalanceFlag: Int
                    _tmpBalanceFlag = _stmt.getLong(_cursorIndexOfBalanceFlag).toInt()
                    val _tmpCalcFlag: Int
                    _tmpCalcFlag = _stmt.getLong(_cursorIndexOfCalcFlag).toInt()
                    val _tmpSort: Int
                    _tmpSort = _stmt.getLong(_cursorIndexOfSort).toInt()
                    val _tmpActive: Int
                    _tmpActive = _stmt.getLong(_cursorIndexOfActive).toInt()
                    val _tmpModified: String
                    _tmpModified = _stmt.getText(_cursorIndexOfModified)
                    val _tmpCreated: String
                    _tmpCreated = _stmt.getText(_cursorIndexOfCreated)
                    val _tmpCurrencyCode: String?
                    if (_stmt.isNull(_cursorIndexOfCurrencyCode)) {
                        _tmpCurrencyCode = null
                    } else {
                        _tmpCurrencyCode = _stmt.getText(_cursorIndexOfCurrencyCode)
                    }
                    val _tmpWebsiteId: Long
                    _tmpWebsiteId = _stmt.getLong(_cursorIndexOfWebsiteId)
                    val _tmpOnlineAccountId: Long
                    _tmpOnlineAccountId = _stmt.getLong(_cursorIndexOfOnlineAccountId)
                    val _tmpOriginalName: String?
                    if (_stmt.isNull(_cursorIndexOfOriginalName)) {
                        _tmpOriginalName = null
                    } else {
                        _tmpOriginalName = _stmt.getText(_cursorIndexOfOriginalName)
                    }
                    val _tmpToAccountId: Long
                    _tmpToAccountId = _stmt.getLong(_cursorIndexOfToAccountId)
                    val _tmpFromAccountId: Long
                    _tmpFromAccountId = _stmt.getLong(_cursorIndexOfFromAccountId)
                    val _tmpPremiumFlag: Int
                    _tmpPremiumFlag = _stmt.getLong(_cursorIndexOfPremiumFlag).toInt()
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_cursorIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_cursorIndexOfIconUrl)
                    }
                    _result.add(ShareGroupAccountLocalEntity(_tmpId, _tmpLocalUserId, _tmpRemoteId, _tmpUserId, _tmpGroupId, _tmpName, _tmpColor, _tmpImage, _tmpAccountGroup, _tmpBalanceFlag, _tmpCalcFlag, _tmpSort, _tmpActive, _tmpModified, _tmpCreated, _tmpCurrencyCode, _tmpWebsiteId, _tmpOnlineAccountId, _tmpOriginalName, _tmpToAccountId, _tmpFromAccountId, _tmpPremiumFlag, _tmpIconUrl))
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        /**
         * Binds the ten placeholders in text order: 1–3 and 4–6 are local user, group and date for
         * the two halves of the UNION ALL in account_balances; 7 and 8 are the local user on the
         * account and security joins; 9 is the local user on the allowed-entries filter; 10 is the
         * group filter of the final SELECT. A placeholder added anywhere in the SQL shifts every
         * later index.
         */
        private fun queryAllowedAccountsWithBalance(_sql: String, localUserId: Long, groupId: Long, date: String, _connection: SQLiteConnection): List<ShareGroupAllowedAccountWithBalance> {
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, localUserId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, groupId)
                _argIndex = 3
                // If stored dates are also text, `date <= ?` compares them as strings, which
                // follows time order only for a fixed-width, year-first format.
                _stmt.bindText(_argIndex, date)
                _argIndex = 4
                _stmt.bindLong(_argIndex, localUserId)
                _argIndex = 5
                _stmt.bindLong(_argIndex, groupId)
                _argIndex = 6
                _stmt.bindText(_argIndex, date)
                _argIndex = 7
                _stmt.bindLong(_argIndex, localUserId)
                _argIndex = 8
                _stmt.bindLong(_argIndex, localUserId)
                _argIndex = 9
                _stmt.bindLong(_argIndex, localUserId)
                _argIndex = 10
                // The group is filtered in the final SELECT because the accounts CTE narrows the
                // allowed entries only by local user.
                _stmt.bindLong(_argIndex, groupId)
                val _result: MutableList<ShareGroupAllowedAccountWithBalance> = mutableListOf()
                // Columns are read by position 0–11, matching the order of the outer SELECT list;
                // reordering that list without changing these indexes would misread fields.
                while (_stmt.step()) {
                    val _tmpRemoteId: Long
                    _tmpRemoteId = _stmt.getLong(0)
                    val _tmpUserId: Long
                    _tmpUserId = _stmt.getLong(1)
                    val _tmpGroupId: Long
                    _tmpGroupId = _stmt.getLong(2)
                    val _tmpAccountType: String
                    // The WHERE clause of the accounts CTE keeps only the types 'account',
                    // 'security' and 'none', so one of those three values is read here.
                    _tmpAccountType = _stmt.getText(3)
                    val _tmpAccountId: Long
                    _tmpAccountId = _stmt.getLong(4)
                    val _tmpName: String
                    // For 'none' and for any type with no matching branch, the name CASE yields an
                    // empty string.
                    _tmpName = _stmt.getText(5)
                    val _tmpBalance: Double
                    // Column 6 is the balance CASE: an 'account' entry takes its account_balances
                    // sum, or 0 when it has no money rows; a 'security' entry takes the security
                    // row's value or 0; 'none' is always 0.
                    _tmpBalance = _stmt.getDouble(6)
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(7)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(7)
                    }
                    val _tmpColor: String?
                    if (_stmt.isNull(8)) {
                        _tmpColor = null
                    } else {
                        _tmpColor = _stmt.getText(8)
                    }
                    val _tmpCalcFlag: Int
                    // calc_flag and balance_flag come from the matched account row; entries with
                    // no account row, such as securities and 'none', get the IFNULL defaults 10
                    // and 1.
                    _tmpCalcFlag = _stmt.getLong(9).toInt()
                    val _tmpAccountGroup: String?
                    if (_stmt.isNull(10)) {
                        _tmpAccountGroup = null
                    } else {
                        _tmpAccountGroup = _stmt.getText(10)
                    }
                    val _tmpBalanceFlag: Int
                    _tmpBalanceFlag = _stmt.getLong(11).toInt()
                    _result.add(ShareGroupAllowedAccountWithBalance(_tmpRemoteId, _tmpUserId, _tmpGroupId, _tmpAccountType, _tmpAccountId, _tmpName, _tmpBalance, _tmpIconUrl, _tmpColor, _tmpCalcFlag, _tmpAccountGroup, _tmpBalanceFlag))
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        /**
         * Binds nine placeholders: 1–6 for the two halves of account_balances, 7 for the local
         * user on the account join, 8 and 9 for the local user and group in the WHERE clause.
         */
        private fun queryAllowedGroupAccountTotalBalance(_sql: String, localUserId: Long, groupId: Long, date: String, _connection: SQLiteConnection): Double? {
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, localUserId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, groupId)
                _argIndex = 3
                _stmt.bindText(_argIndex, date)
                _argIndex = 4
                _stmt.bindLong(_argIndex, localUserId)
                _argIndex = 5
                _stmt.bindLong(_argIndex, groupId)
                _argIndex = 6
                _stmt.bindText(_argIndex, date)
                _argIndex = 7
                _stmt.bindLong(_argIndex, localUserId)
                _argIndex = 8
                _stmt.bindLong(_argIndex, localUserId)
                _argIndex = 9
                _stmt.bindLong(_argIndex, groupId)
                val _result: Double?
                if (_stmt.step()) {
                    if (_stmt.isNull(0)) {
                        _result = null
                    } else {
                        _result = _stmt.getDouble(0)
                    }
                } else {
                    _result = null
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        /**
         * Maps rows by column name as queryAllByRemoteIds does, binding the local user at 1 and
         * the group at 2.
         */
        private fun queryAllActiveForTotalBalance(_sql: String, localUserId: Long, groupId: Long, _connection: SQLiteConnection): List<ShareGroupAccountLocalEntity> {
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, localUserId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, groupId)
                val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
                val _cursorIndexOfLocalUserId: Int = getColumnIndexOrThrow(_stmt, "local_user_id")
                val _cursorIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remote_id")
                val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _cursorIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
                val _cursorIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
                val _cursorIndexOfAccountGroup: Int = getColumnIndexOrThrow(_stmt, "account_group")
                val _cursorIndexOfBalanceFlag: Int = getColumnIndexOrThrow(_stmt, "balance_flag")
                val _cursorIndexOfCalcFlag: Int = getColumnIndexOrThrow(_stmt, "calc_flag")
                val _cursorIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
                val _cursorIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _cursorIndexOfModified: Int = getColumnIndexOrThrow(_stmt, "modified")
                val _cursorIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
                val _cursorIndexOfCurrencyCode: Int = getColumnIndexOrThrow(_stmt, "currency_code")
                val _cursorIndexOfWebsiteId: Int = getColumnIndexOrThrow(_stmt, "website_id")
                val _cursorIndexOfOnlineAccountId: Int = getColumnIndexOrThrow(_stmt, "online_account_id")
                val _cursorIndexOfOriginalName: Int = getColumnIndexOrThrow(_stmt, "original_name")
                val _cursorIndexOfToAccountId: Int = getColumnIndexOrThrow(_stmt, "to_account_id")
                val _cursorIndexOfFromAccountId: Int = getColumnIndexOrThrow(_stmt, "from_account_id")
                val _cursorIndexOfPremiumFlag: Int = getColumnIndexOrThrow(_stmt, "premium_flag")
                val _cursorIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
                val _result: MutableList<ShareGroupAccountLocalEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _tmpId: Long?
                    if (_stmt.isNull(_cursorIndexOfId)) {
                        _tmpId = null
                    } else {
                        _tmpId = _stmt.getLong(_cursorIndexOfId)
                    }
                    val _tmpLocalUserId: Long
                    _tmpLocalUserId = _stmt.getLong(_cursorIndexOfLocalUserId)
                    val _tmpRemoteId: Long
                    _tmpRemoteId = _stmt.getLong(_cursorIndexOfRemoteId)
                    val _tmpUserId: Long
                    _tmpUserId = _stmt.getLong(_cursorIndexOfUserId)
                    val _tmpGroupId: Long
                    _tmpGroupId = _stmt.getLong(_cursorIndexOfGroupId)
                    val _tmpName: String?
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_cursorIndexOfName)
                    }
                    val _tmpColor: String?
                    if (_stmt.isNull(_cursorIndexOfColor)) {
                        _tmpColor = null
                    } else {
                        _tmpColor = _stmt.getText(_cursorIndexOfColor)
                    }
                    val _tmpImage: String?
                    if (_stmt.isNull(_cursorIndexOfImage)) {
                        _tmpImage = null
                    } else {
                        _tmpImage = _stmt.getText(_cursorIndexOfImage)
                    }
                    val _tmpAccountGroup: String?
                    if (_stmt.isNull(_cursorIndexOfAccountGroup)) {
                        _tmpAccountGroup = null
                    } else {
                        _tmpAccountGroup = _stmt.getText(_cursorIndexOfAccountGroup)
                    }
                    val _tmpBalanceFlag: Int
                    _tmpBalanceFlag = _stmt.getLong(_cursorIndexOfBalanceFlag).toInt()
                    val _tmpCalcFlag: Int
                    _tmpCalcFlag = _stmt.getLong(_cursorIndexOfCalcFlag).toInt()
                    val _tmpSort: Int
                    _tmpSort = _stmt.getLong(_cursorIndexOfSort).toInt()
                    val _tmpActive: Int
                    _tmpActive = _stmt.getLong(_cursorIndexOfActive).toInt()
                    val _tmpModified: String
                    _tmpModified = _stmt.getText(_cursorIndexOfModified)
                    val _tmpCreated: String
                    _tmpCreated = _stmt.getText(_cursorIndexOfCreated)
                    val _tmpCurrencyCode: String?
                    if (_stmt.isNull(_cursorIndexOfCurrencyCode)) {
                        _tmpCurrencyCode = null
                    } else {
                        _tmpCurrencyCode = _stmt.getText(_cursorIndexOfCurrencyCode)
                    }
                    val _tmpWebsiteId: Long
                    _tmpWebsiteId = _stmt.getLong(_cursorIndexOfWebsiteId)
                    val _tmpOnlineAccountId: Long
                    _tmpOnlineAccountId = _stmt.getLong(_cursorIndexOfOnlineAccountId)
                    val _tmpOriginalName: String?
                    if (_stmt.isNull(_cursorIndexOfOriginalName)) {
                        _tmpOriginalName = null
                    } else {
                        _tmpOriginalName = _stmt.getText(_cursorIndexOfOriginalName)
                    }
                    val _tmpToAccountId: Long
                    _tmpToAccountId = _stmt.getLong(_cursorIndexOfToAccountId)
                    val _tmpFromAccountId: Long
                    _tmpFromAccountId = _stmt.getLong(_cursorIndexOfFromAccountId)
                    val _tmpPremiumFlag: Int
                    _tmpPremiumFlag = _stmt.getLong(_cursorIndexOfPremiumFlag).toInt()
                    val _tmpIconUrl: String?
                    if (_stmt.isNull(_cursorIndexOfIconUrl)) {
                        _tmpIconUrl = null
                    } else {
                        _tmpIconUrl = _stmt.getText(_cursorIndexOfIconUrl)
                    }
                    _result.add(ShareGroupAccountLocalEntity(_tmpId, _tmpLocalUserId, _tmpRemoteId, _tmpUserId, _tmpGroupId, _tmpName, _tmpColor, _tmpImage, _tmpAccountGroup, _tmpBalanceFlag, _tmpCalcFlag, _tmpSort, _tmpActive, _tmpModified, _tmpCreated, _tmpCurrencyCode, _tmpWebsiteId, _tmpOnlineAccountId, _tmpOriginalName, _tmpToAccountId, _tmpFromAccountId, _tmpPremiumFlag, _tmpIconUrl))
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        /**
         * A DELETE returns no rows, so one step() runs it completely. getTotalChangedRows reports
         * the change count of the latest statement on this connection, so it is read right after
         * the step and before any other statement runs.
         */
        private fun executeDeleteByGroupId(_sql: String, localUserId: Long, groupId: Long, _connection: SQLiteConnection): Int {
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, localUserId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, groupId)
                _stmt.step()
                return getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }

        /**
         * Works like executeDeleteByGroupId with the local user as the only value, except that the
         * change count is never read.
         */
        private fun executeDeleteByLocalUserId(_sql: String, localUserId: Long, _connection: SQLiteConnection) {
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, localUserId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }
}
