/*
 * Turns a MoneyTagLocalEntity into one row of `users_money_tags`. Room reads the INSERT text from
 * createQuery, then calls bind for each entity, and bind passes the work to bindEntity to fill the
 * seven placeholders.
 */
package accountdb

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import net.obsavan.android.data.source.local.entity.MoneyTagLocalEntity

class MoneyTagInsertAdapter : EntityInsertAdapter<MoneyTagLocalEntity>() {

    override fun createQuery(): String {
        // OR ABORT makes a constraint violation throw and undo only this statement's changes. The
        // column order here fixes the placeholder indices that bindEntity uses.
        return "INSERT OR ABORT INTO `users_money_tags` (`_id`,`remote_id`,`user_id`,`name`,`active`,`created`,`modified`) VALUES (?,?,?,?,?,?,?)"
    }

    override fun bind(statement: SQLiteStatement, entity: MoneyTagLocalEntity) {
        bindEntity(statement, entity)
    }

    protected fun bindEntity(statement: SQLiteStatement, entity: MoneyTagLocalEntity) {
        // Each nullable field is bound as SQL NULL when null and as its value otherwise. Indices
        // start at 1, so `_id` is 1 and `modified` is 7.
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

        if (entity.name == null) {
            statement.bindNull(4)
        } else {
            statement.bindText(4, entity.name!!)
        }

        if (entity.active == null) {
            statement.bindNull(5)
        } else {
            statement.bindLong(5, entity.active!!.toLong())
        }

        if (entity.created == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, entity.created!!)
        }

        if (entity.modified == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, entity.modified!!)
        }
    }
}
