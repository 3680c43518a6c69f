/*
 * Stores and reads manual withdrawal rows of the users_account_manual_withdrawals table for one
 * user, through a RoomDatabase. Writes (insert, update and both deletes) run through
 * performSuspending as write transactions. Inserts and updates are handed to two private adapters
 * that bind an entity's six fields to prepared INSERT and UPDATE statements. Reads either run once
 * as a read-only suspend call or, for the per-account list, become a Flow that queries again
 * whenever the table changes. Every statement is prepared on the connection passed in, bound by
 * 1-based position, stepped, and closed in a finally block so that an exception cannot leave it
 * open.
 */
package accountdb

import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.coroutines.createFlow
import androidx.room.EntityInsertAdapter
import androidx.room.EntityDeleteOrUpdateAdapter

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.`data`.source.local.AccountManualWithdrawalLocalDataSource
import net.obsavan.android.`data`.source.local.entity.AccountManualWithdrawalLocalEntity

internal class AccountManualWithdrawalLocalDataSourceImpl(
  private val db: RoomDatabase,
) : AccountManualWithdrawalLocalDataSource {
  /**
   * Shared by every insert call; the connection is passed in on each call.
   */
  private val insertionAdapter = AccountManualWithdrawalInsertionAdapter()

  private val updateAdapter = AccountManualWithdrawalUpdateAdapter()

  override suspend fun insert(withdrawal: AccountManualWithdrawalLocalEntity) {
    // The flags ask for a writable connection inside a transaction, so a constraint failure from
    // INSERT OR ABORT throws out of this suspend call and the transaction is rolled back.
    performSuspending(db, false, true) { connection ->
      insertionAdapter.insert(connection, withdrawal)
    }
  }

  override suspend fun update(withdrawal: AccountManualWithdrawalLocalEntity) {
    // The adapter's changed-row count is discarded, so updating an id that matches no row finishes
    // without error.
    performSuspending(db, false, true) { connection ->
      updateAdapter.handle(connection, withdrawal)
    }
  }

  override fun findByAccountId(userId: Long, accountId: Long): Flow<List<AccountManualWithdrawalLocalEntity>> {
    val _sql: String = "SELECT * FROM users_account_manual_withdrawals WHERE user_id = ? AND account_id = ?"
    // Runs outside a transaction and runs again whenever Room reports a change to the listed
    // table. Collectors therefore get a fresh full list after any write to it, including writes
    // for other users or accounts.
    return createFlow(db, false, arrayOf("users_account_manual_withdrawals")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding positions follow the order of the ? marks: 1 is user_id and 2 is account_id.
        _stmt.bindLong(_argIndex, userId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, accountId)
        // Column positions are looked up once, before stepping; a missing column throws instead of
        // reading the wrong position.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _collection: MutableList<AccountManualWithdrawalLocalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AccountManualWithdrawalLocalEntity
          // Only _id is read as nullable; the other five columns are read as non-null values.
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpUserId: Long
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          val _tmpAccountId: Long
          _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpMode: String
          _tmpMode = _stmt.getText(_columnIndexOfMode)
          _item = AccountManualWithdrawalLocalEntity(_tmpId,_tmpUserId,_tmpAccountId,_tmpName,_tmpAmount,_tmpMode)
          _collection.add(_item)
        }
        // With no matching rows this is an empty list, never null.
        _collection
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun findByWithdrawalId(userId: Long, withdrawalId: Long):
      AccountManualWithdrawalLocalEntity? {
    val _sql: String = "SELECT * FROM users_account_manual_withdrawals WHERE user_id = ? AND _id = ?"
    // Read-only and outside a transaction, unlike the write methods.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, withdrawalId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "account_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _result: AccountManualWithdrawalLocalEntity?
        if (_stmt.step()) {
          val _tmpId: Long?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId)
          }
          val _tmpUserId: Long
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          val _tmpAccountId: Long
          _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpMode: String
          _tmpMode = _stmt.getText(_columnIndexOfMode)
          _result = AccountManualWithdrawalLocalEntity(_tmpId,_tmpUserId,_tmpAccountId,_tmpName,_tmpAmount,_tmpMode)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun deleteByAccountId(userId: Long, accountId: Long) {
    val _sql: String = "DELETE FROM users_account_manual_withdrawals WHERE user_id = ? AND account_id = ?"
    performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, accountId)
        // A single step runs the DELETE; the number of removed rows is not read, so deleting
        // nothing is not an error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun deleteById(userId: Long, id: Long) {
    val _sql: String = "DELETE FROM users_account_manual_withdrawals WHERE _id = ? AND user_id = ?"
    performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The SQL lists _id before user_id, so id is bound at 1 and userId at 2, the reverse of
        // the parameter order.
        _stmt.bindLong(_argIndex, id)
        _argIndex = 2
        _stmt.bindLong(_argIndex, userId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  private class AccountManualWithdrawalInsertionAdapter :
      EntityInsertAdapter<AccountManualWithdrawalLocalEntity>() {
    /**
     * OR ABORT makes a conflicting row fail the statement with an exception, rather than replacing
     * or skipping the existing row.
     */
    protected override fun createQuery(): String =
        "INSERT OR ABORT INTO `users_account_manual_withdrawals` (`_id`,`user_id`,`account_id`,`name`,`amount`,`mode`) VALUES (?,?,?,?,?,?)"

    public override fun bind(statement: SQLiteStatement,
        entity: AccountManualWithdrawalLocalEntity) {
      val _tmpId: Long? = entity.id
      if (_tmpId == null) {
        // A null id binds SQL NULL into _id, so the key value is left to the column's definition.
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpId)
      }
      statement.bindLong(2, entity.userId)
      statement.bindLong(3, entity.accountId)
      statement.bindText(4, entity.name)
      statement.bindLong(5, entity.amount)
      statement.bindText(6, entity.mode)
    }
  }

  private class AccountManualWithdrawalUpdateAdapter :
      EntityDeleteOrUpdateAdapter<AccountManualWithdrawalLocalEntity>() {
    /**
     * _id is both set and matched from the same entity.id, so the key never changes. With a null
     * id, WHERE _id = NULL is never true and no row is updated.
     */
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `users_account_manual_withdrawals` SET `_id` = ?,`user_id` = ?,`account_id` = ?,`name` = ?,`amount` = ?,`mode` = ? WHERE `_id` = ?"

    public override fun bind(statement: SQLiteStatement,
        entity: AccountManualWithdrawalLocalEntity) {
      val _tmpId: Long? = entity.id
      if (_tmpId == null) {
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpId)
      }
      statement.bindLong(2, entity.userId)
      statement.bindLong(3, entity.accountId)
      statement.bindText(4, entity.name)
      statement.bindLong(5, entity.amount)
      statement.bindText(6, entity.mode)
      // argument of the WHERE `_id` = ? clause
      val _tmpId_1: Long? = entity.id
      if (_tmpId_1 == null) {
        statement.bindNull(7)
      } else {
        statement.bindLong(7, _tmpId_1)
      }
    }
  }

  companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
