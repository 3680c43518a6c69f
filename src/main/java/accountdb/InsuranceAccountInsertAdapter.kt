/*
 * Binds one insurance account entity into a prepared insert on `users_insurance_accounts`. Room
 * calls createQuery for the SQL and bind for each row, and bind forwards to bindEntity, which
 * turns each nullable field into SQL NULL or a typed value at its column's position.
 */
package accountdb

import androidx.room.EntityInsertAdapter

import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.InsuranceAccountLocalEntity

class InsuranceAccountInsertAdapter : EntityInsertAdapter<InsuranceAccountLocalEntity>() {
    override fun bind(statement: SQLiteStatement, value: InsuranceAccountLocalEntity) {
        bindEntity(statement, value)
    }

    /**
     * OR ABORT makes a constraint conflict fail this statement with an error instead of replacing
     * or skipping the row; the nine placeholders follow the column order that bindEntity fills by
     * index.
     */
    override fun createQuery(): String =
        "INSERT OR ABORT INTO `users_insurance_accounts` (`_id`,`remote_id`,`user_id`,`online_account_id`,`website_id`,`name`,`calc_flag`,`premium_flag`,`active`) VALUES (?,?,?,?,?,?,?,?,?)"

    /**
     * Indexes are 1-based and must line up with the column list in createQuery; moving a column
     * there without moving its bind here would store values in the wrong columns.
     */
    protected fun bindEntity(statement: SQLiteStatement, entity: InsuranceAccountLocalEntity) {
        if (entity.id == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, entity.id)
        }

        if (entity.remoteId == null) {
            statement.bindNull(2)
        } else {
            statement.bindLong(2, entity.remoteId)
        }

        if (entity.userId == null) {
            statement.bindNull(3)
        } else {
            statement.bindLong(3, entity.userId)
        }

        if (entity.onlineAccountId == null) {
            statement.bindNull(4)
        } else {
            statement.bindLong(4, entity.onlineAccountId)
        }

        if (entity.websiteId == null) {
            statement.bindNull(5)
        } else {
            // websiteId and the flag fields are widened with toLong because bindLong accepts only
            // Long.
            statement.bindLong(5, entity.websiteId.toLong())
        }

        if (entity.name == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, entity.name)
        }

        if (entity.calcFlag == null) {
            statement.bindNull(7)
        } else {
            statement.bindLong(7, entity.calcFlag.toLong())
        }

        if (entity.premiumFlag == null) {
            statement.bindNull(8)
        } else {
            statement.bindLong(8, entity.premiumFlag.toLong())
        }

        if (entity.active == null) {
            statement.bindNull(9)
        } else {
            statement.bindLong(9, entity.active.toLong())
        }
    }
}
