/*
 * Binds one AccountBillLocalEntity into an UPDATE OR ABORT that rewrites the row with the same
 * _id. AccountBillDao.updateAll applies it to each entity through handleMultiple.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.AccountBillLocalEntity

/**
 * Full-row update for users_account_bills. Slots 1 to 7 overwrite every column, slot 8 is the
 * WHERE key.
 */
internal class AccountBillUpdateAdapter internal constructor() :
    EntityDeleteOrUpdateAdapter<AccountBillLocalEntity>() {
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `users_account_bills` SET `_id` = ?,`remote_id` = ?,`user_id` = ?,`account_id` = ?,`online_account_id` = ?,`payment_date` = ?,`amount` = ? WHERE `_id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: AccountBillLocalEntity) {
    // The list order fills slots 1 to 5, so it must match the first five columns of the SET list.
    val _values: List<Long?> = listOf(entity.id, entity.remoteId, entity.userId, entity.accountId, entity.onlineAccountId)
    _values.forEachIndexed { _i, _value ->
      if (_value == null) statement.bindNull(_i + 1) else statement.bindLong(_i + 1, _value)
    }
    val _tmpPaymentDate: String? = entity.paymentDate
    if (_tmpPaymentDate == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpPaymentDate)
    }
    val _tmpAmount: Long? = entity.amount
    if (_tmpAmount == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpAmount)
    }
    // With a null id, WHERE _id = NULL matches no row, so nothing is updated and that entity adds
    // 0 to the count.
    val _tmpId: Long? = entity.id
    if (_tmpId == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmpId)
    }
  }
}
