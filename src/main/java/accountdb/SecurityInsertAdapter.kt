/*
 * Turns a SecurityLocalEntity into one row of `users_securities`. Room reads the INSERT text from
 * createQuery, then calls bind for each entity, and bind passes the work to bindEntity to fill the
 * nine placeholders. SecurityDao uses this adapter for insertSecurities.
 */
package accountdb

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import net.obsavan.android.data.source.local.entity.SecurityLocalEntity

class SecurityInsertAdapter : EntityInsertAdapter<SecurityLocalEntity>() {

    override fun createQuery(): String {
        // OR ABORT makes a constraint violation throw and undo this statement, and under
        // SecurityDao's transaction the whole batch then rolls back. The column list sets the
        // indices 1 to 9 used below.
        return "INSERT OR ABORT INTO `users_securities` (`_id`,`user_id`,`online_account_id`,`value`,`website_id`,`website_name`,`website_kana`,`active`,`premium_flag`) VALUES (?,?,?,?,?,?,?,?,?)"
    }

    override fun bind(statement: SQLiteStatement, entity: SecurityLocalEntity) {
        bindEntity(statement, entity)
    }

    protected fun bindEntity(statement: SQLiteStatement, entity: SecurityLocalEntity) {
        // A null field binds an explicit SQL NULL, which replaces any column default. A field that
        // is set is bound as a Long or as text.
        if (entity.id == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, entity.id!!.toLong())
        }

        if (entity.userId == null) {
            statement.bindNull(2)
        } else {
            statement.bindLong(2, entity.userId!!.toLong())
        }

        if (entity.onlineAccountId == null) {
            statement.bindNull(3)
        } else {
            statement.bindLong(3, entity.onlineAccountId!!.toLong())
        }

        if (entity.value == null) {
            statement.bindNull(4)
        } else {
            statement.bindLong(4, entity.value!!.toLong())
        }

        if (entity.websiteId == null) {
            statement.bindNull(5)
        } else {
            statement.bindLong(5, entity.websiteId!!.toLong())
        }

        if (entity.websiteName == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, entity.websiteName!!)
        }

        if (entity.websiteKana == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, entity.websiteKana!!)
        }

        // active and premium_flag are Int in the entity and are widened to Long here. SecurityDao
        // narrows them back with toInt when it reads them.
        if (entity.active == null) {
            statement.bindNull(8)
        } else {
            statement.bindLong(8, entity.active!!.toLong())
        }

        if (entity.premiumFlag == null) {
            statement.bindNull(9)
        } else {
            statement.bindLong(9, entity.premiumFlag!!.toLong())
        }
    }
}
