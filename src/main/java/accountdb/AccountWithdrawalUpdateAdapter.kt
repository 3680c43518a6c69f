/*
 * Rewrites a users_account_withdrawals row from an AccountWithdrawalLocalEntity. The UPDATE OR
 * ABORT sets all six columns, and bind fills placeholders 1 to 6 with the entity's fields, then
 * placeholder 7 for the WHERE clause that picks the row by _id.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.AccountWithdrawalLocalEntity

internal class AccountWithdrawalUpdateAdapter internal constructor() :
    EntityDeleteOrUpdateAdapter<AccountWithdrawalLocalEntity>() {
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `users_account_withdrawals` SET `_id` = ?,`remote_id` = ?,`user_id` = ?,`account_id` = ?,`created` = ?,`modified` = ? WHERE `_id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: AccountWithdrawalLocalEntity) {
    val _tmpId: Long? = entity.id
    if (_tmpId == null) {
      statement.bindNull(1)
    } else {
      statement.bindLong(1, _tmpId)
    }
    statement.bindLong(2, entity.remoteId)
    statement.bindLong(3, entity.userId)
    statement.bindLong(4, entity.accountId)
    statement.bindText(5, entity.created)
    statement.bindText(6, entity.modified)
    // The same id is bound again for WHERE _id = ?; a null id makes that comparison NULL, so no
    // row is updated.
    val _tmpId_1: Long? = entity.id
    if (_tmpId_1 == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpId_1)
    }
  }
}
