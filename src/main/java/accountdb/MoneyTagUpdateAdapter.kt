/*
 * Writes a changed MoneyTagLocalEntity back over its row in `users_money_tags`. Room takes the
 * UPDATE text from createQuery and fills it for each entity through bind and bindEntity, which set
 * all seven columns and then the `_id` key.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import net.obsavan.android.data.source.local.entity.MoneyTagLocalEntity

class MoneyTagUpdateAdapter : EntityDeleteOrUpdateAdapter<MoneyTagLocalEntity>() {

    override fun createQuery(): String {
        // The row is found by its `_id`, and `_id` is set again from the same field, so the key
        // itself stays the same. With OR ABORT, a constraint violation throws and undoes only this
        // statement.
        return "UPDATE OR ABORT `users_money_tags` SET `_id` = ?,`remote_id` = ?,`user_id` = ?,`name` = ?,`active` = ?,`created` = ?,`modified` = ? WHERE `_id` = ?"
    }

    override fun bind(statement: SQLiteStatement, entity: MoneyTagLocalEntity) {
        bindEntity(statement, entity)
    }

    protected fun bindEntity(statement: SQLiteStatement, entity: MoneyTagLocalEntity) {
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

        // Key for the WHERE clause
        if (entity.id == null) {
            statement.bindNull(8)
        } else {
            statement.bindLong(8, entity.id!!.toLong())
        }
    }
}
