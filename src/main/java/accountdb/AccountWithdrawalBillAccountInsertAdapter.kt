/*
 * Writes one users_account_withdrawal_bill_accounts row per
 * AccountWithdrawalBillAccountLocalEntity through Room's insert adapter. createQuery supplies a
 * seven-placeholder INSERT OR ABORT, which raises an error on a constraint conflict, and bind
 * fills placeholders 1 to 7 in the column order of that query.
 */
package accountdb

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.AccountWithdrawalBillAccountLocalEntity

internal class AccountWithdrawalBillAccountInsertAdapter internal constructor() :
    EntityInsertAdapter<AccountWithdrawalBillAccountLocalEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `users_account_withdrawal_bill_accounts` (`_id`,`remote_id`,`user_id`,`users_account_withdrawal_remote_id`,`account_id`,`created`,`modified`) VALUES (?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement,
      entity: AccountWithdrawalBillAccountLocalEntity) {
    // The id is nullable, so it is bound as SQL NULL when absent; every other field is bound
    // directly as a number or text.
    val _tmpId: Long? = entity.id
    if (_tmpId == null) {
      statement.bindNull(1)
    } else {
      statement.bindLong(1, _tmpId)
    }
    statement.bindLong(2, entity.remoteId)
    statement.bindLong(3, entity.userId)
    statement.bindLong(4, entity.accountWithdrawalRemoteId)
    statement.bindLong(5, entity.accountId)
    statement.bindText(6, entity.created)
    statement.bindText(7, entity.modified)
  }
}
