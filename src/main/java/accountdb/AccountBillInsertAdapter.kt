/*
 * Turns an AccountBillLocalEntity into one row of users_account_bills for Room's insert routines:
 * createQuery supplies the statement text, and bind fills its seven parameters through bindEntity.
 * Parameter positions follow the column list, so _id is 1 and amount is 7.
 */
package accountdb

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import net.obsavan.android.data.source.local.entity.AccountBillLocalEntity

internal class AccountBillInsertAdapter : EntityInsertAdapter<AccountBillLocalEntity>() {
    override fun bind(statement: SQLiteStatement, value: AccountBillLocalEntity) {
        this.bindEntity(statement, value)
    }
    override fun createQuery(): String {
        // OR ABORT makes a constraint violation fail the current statement with an error instead
        // of replacing or skipping the row.
        return "INSERT OR ABORT INTO `users_account_bills` (`_id`,`remote_id`,`user_id`,`account_id`,`online_account_id`,`payment_date`,`amount`) VALUES (?,?,?,?,?,?,?)"
    }
    /**
     * Every field is nullable and is checked on its own. A null becomes SQL NULL. Any other value
     * goes through toLong, or through bindText for paymentDate, because the statement binds
     * integers only as Long.
     */
    protected fun bindEntity(statement: SQLiteStatement, entity: AccountBillLocalEntity) {
        if (entity.id == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, entity.id!!.toLong())
        }
        if (entity.remoteId == null) {
            statement.bindNull(2)
        } else {
            statement.bindLong(2, entity.remoteId!!.toLong())
        }
        if (entity.userId == null) {
            statement.bindNull(3)
        } else {
            statement.bindLong(3, entity.userId!!.toLong())
        }
        if (entity.accountId == null) {
            statement.bindNull(4)
        } else {
            statement.bindLong(4, entity.accountId!!.toLong())
        }
        if (entity.onlineAccountId == null) {
            statement.bindNull(5)
        } else {
            statement.bindLong(5, entity.onlineAccountId!!.toLong())
        }
        if (entity.paymentDate == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, entity.paymentDate!!)
        }
        if (entity.amount == null) {
            statement.bindNull(7)
        } else {
            statement.bindLong(7, entity.amount!!.toLong())
        }
    }
}
