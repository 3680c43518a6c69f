/*
 * Writes one users_account_withdrawals row per AccountWithdrawalLocalEntity: createQuery gives a
 * six-placeholder INSERT OR ABORT, and bind fills placeholders 1 to 6 in the query's column order.
 */
package accountdb

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.AccountWithdrawalLocalEntity

internal class AccountWithdrawalInsertAdapter internal constructor() :
    EntityInsertAdapter<AccountWithdrawalLocalEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `users_account_withdrawals` (`_id`,`remote_id`,`user_id`,`account_id`,`created`,`modified`) VALUES (?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: AccountWithdrawalLocalEntity) {
    // A null id goes in as SQL NULL; remote, user and account ids are bound as numbers, and
    // created and modified as text.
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
  }
}
